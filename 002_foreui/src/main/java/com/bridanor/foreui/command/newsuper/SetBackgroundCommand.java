/*
 * Sets the plot's background color and copies it onto the plot area component, so the stored color
 * and the displayed one stay in step; undo restores both.
 */
package com.bridanor.foreui.command.newsuper;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.event.CommandExecutedEvent;
import com.bridanor.foreui.widget.plot_area.PlotAreaPane;

import java.awt.Color;

public class SetBackgroundCommand extends AbstractCommand {

    private Color oldColor;
    private Color newColor;
    private PlotAreaPane plotArea;

    public SetBackgroundCommand(PlotAreaPane plotArea, Color newColor) {
        this.plotArea = plotArea;
        this.newColor = newColor;
    }

    @Override
    public void execute() {
        // The previous color is taken at execute time, so undo must follow an execute; until then
        // oldColor is null.
        oldColor = plotArea.getPlot().getBgColor();

        plotArea.getPlot().setBgColor(newColor);
        plotArea.setBackground(newColor);

        if (isEnabled()) {
            getManager().fireEvent(new CommandExecutedEvent(this));
        }
    }

    @Override
    public void undo() {
        // Reverses both writes in the same order as execute.
        plotArea.getPlot().setBgColor(oldColor);
        plotArea.setBackground(oldColor);

        if (isEnabled()) {
            getManager().fireEvent(new CommandExecutedEvent(this));
        }
    }

    @Override
    public String getName() {
        return Messages.getString("command.doc.bgcolor");
    }
}
