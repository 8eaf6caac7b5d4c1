/*
 * Changes the plot's default font size as an undoable command. Redo saves the previous size and
 * undo writes it back, and both record the command when isEnabled() is true.
 */
package com.bridanor.foreui.command.attribute.doc;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;

public class DefaultTextSizeChange extends AbstractCommand {

    private PlotEditPane plotArea;
    private float newFontSize;
    private float oldFontSize;

    public DefaultTextSizeChange(PlotEditPane plotArea, float newFontSize) {

        this.plotArea = plotArea;
        this.newFontSize = newFontSize;
    }

    @Override
    public void redo() {

        // This is read at redo time. Before the first redo the field holds 0, which is the value
        // undo would apply.
        oldFontSize = plotArea.getPlot().getDefaultFontSize();
        plotArea.getPlot().setDefaultFontSize(newFontSize);

        if (isEnabled()) getUndoManager().record(new CommandHolder(this));
    }

    @Override
    public void undo() {

        plotArea.getPlot().setDefaultFontSize(oldFontSize);

        if (isEnabled()) getUndoManager().record(new CommandHolder(this));

    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.doc.default.text.size");
    }

}
