/*
 * Changes the border color of a calendar element inside a plot item, as a command that can be
 * undone. An instance built with no arguments acts as a source: getValue reads the current border
 * color, and createCommand builds a bound instance for one item and one chosen color. The bound
 * instance records the border color in its constructor, so it has to be created before execute
 * changes the element. execute writes the new color and undo writes the recorded color back, and
 * each registers the command with the undo manager only while isEnabled is true.
 */
package com.bridanor.foreui.command.calendar;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Calendar;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.Color;
import java.util.List;

public class BorderColorCommand extends CalendarColorCommand {
    
    private PlotItem plotItem;
    private Color newColor;
    /**
     * Set once in the constructor from the item's current border color; stays null when the
     * no-argument constructor is used.
     */
    private Color originalColor;
    
    public BorderColorCommand() {
        this(null, null);
    }
    
    public BorderColorCommand(PlotItem item, Color newColor) {
        this.plotItem = item;
        this.newColor = newColor;
        
        if (plotItem != null) {
            originalColor = ((Calendar)item.getElement()).getBorderColor();
        }
    }

    @Override
    public Command createCommand(List<PlotItem> selectedPlotItems, List<PlotItem> selectedConnections, PlotItem plotItem, Object value) {
        Command command = null;
        if (isApplicable(selectedPlotItems, selectedConnections, plotItem)) {
            Color newColor = (Color)value;
            Calendar comp = (Calendar)plotItem.getElement();
            // Yields no command when the value equals the current color, with two nulls counting
            // as equal: current null and value null gives null; current red and value null gives a
            // command; current red and value red gives null.
            if ((newColor == null && comp.getBorderColor() != null) || (newColor != null && !newColor.equals(comp.getBorderColor()))) {
                command = new BorderColorCommand(plotItem, newColor);
            }
        }
        return command;
    }

    @Override
    public Object getValue(List<PlotItem> selectedPlotItems, List<PlotItem> selectedConnections, PlotItem plotItem) {
        Object value = null;

        if (isApplicable(selectedPlotItems, selectedConnections, plotItem)) {
            Calendar comp = (Calendar)plotItem.getElement();
            value = comp.getBorderColor();
        }

        return value;
    }
    
    @Override
    public String getDescription() {
        return resourceBundle.getString("command.calendar.border.color");
    }

    @Override
    public void execute() {
        Calendar comp = (Calendar)plotItem.getElement();
        comp.setBorderColor(newColor);
        plotItem.setElement(comp);
        if (isEnabled()) {
            getUndoManager().addCommand(new CommandHolder(this));
        }
    }

    @Override
    public void undo() {
        Calendar comp = (Calendar)plotItem.getElement();
        comp.setBorderColor(originalColor);
        plotItem.setElement(comp);
        if (isEnabled()) {
            getUndoManager().addCommand(new CommandHolder(this));
        }
    }
}
