/*
 * Changes the plot's background color as an undoable command, setting both the stored plot color
 * and the plot area widget's own background so the two match. Redo takes a snapshot of the
 * previous color each time it runs, and undo writes that snapshot back.
 */
package com.bridanor.foreui.command.document;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.awt.Color;
import java.util.List;

public class BgColorCommand extends AbstractCommand {

    private PlotArea plotArea;
    private Color oldColor;
    private Color newColor;

    public BgColorCommand(PlotArea plotArea, Color newColor) {
        this.plotArea = plotArea;
        this.newColor = newColor;
    }

    @Override
    public void redo() {
        // The old color is captured on every redo rather than in the constructor, so undo restores
        // the color that was present just before the latest redo.
        oldColor = plotArea.getPlot().getBgColor();

        plotArea.getPlot().setBgColor(newColor);
        plotArea.setBackground(newColor);

        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }

    }

    @Override
    public void undo() {
        plotArea.getPlot().setBgColor(oldColor);
        plotArea.setBackground(oldColor);

        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.doc.bgcolor");
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return affectedElements;
    }
}
