/*
 * Single-method callback interface whose implementers are handed a Plot through plotSaved.
 */
package com.bridanor.foreui.widget.plot_io;

import com.bridanor.foreui.data.Plot;

/**
 * 画布保存后的通知
 *
 */
public interface PlotSavedListener
{
	public void plotSaved(Plot plot);
}
