package com.bridanor.foreui.widget.export;

import com.bridanor.foreui.data.Plot;

/**
 * Provide a hook when current PlotArchive on the plots being saved.
 */
public interface PlotSaveListener {

    /**
     * Call back when the plot has saved.
     */
    public void onSaved(Plot plot);
}
