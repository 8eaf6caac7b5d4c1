/*
 * Sets the header text color of a calendar element held by a plot item and allows undoing it. This
 * command lists itself under the text category instead of the colors category inherited from the
 * base class. When built with no arguments, the class serves getValue with the current header text
 * color, and its createCommand builds a bound instance when the color would change. The bound
 * instance reads the old header text color in its constructor; execute writes the new color, undo
 * writes the old one back, and both register with the undo manager while isEnabled is true.
 */
package com.bridanor.foreui.command.calendar;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Calendar;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.Color;
import java.util.List;

public class HeaderTextColorCommand extends CalendarColorCommand {
    
    private PlotItem plotItem;
    private Color newColor;
    /**
     * Recorded by the constructor and used only by undo.
     */
    private Color originalColor;
    
    public HeaderTextColorCommand() {
        this(null, null);
    }
    
    public HeaderTextColorCommand(PlotItem item, Color newColor) {
        this.plotItem = item;
        this.newColor = newColor;
        
        if (plotItem != null) {
            originalColor = ((Calendar)item.getElement()).getHeaderTextColor();
        }
    }

    @Override
    public Command createCommand(List<PlotItem> selectedPlotItems, List<PlotItem> selectedConnections, PlotItem plotItem, Object value) {
        Command command = null;

        if (isApplicable(selectedPlotItems, selectedConnections, plotItem)) {
            // The value must be a Color or null; any other type throws ClassCastException here.
            Color newColor = (Color)value;
            Calendar comp = (Calendar)plotItem.getElement();

            // Creates a command only on a real change: current black and value black returns null,
            // current black and value null returns a command.
            if ((newColor == null && comp.getHeaderTextColor() != null) || 
                    (newColor != null && !newColor.equals(comp.getHeaderTextColor()))) 
            {
                command = new HeaderTextColorCommand(plotItem, newColor);
            }
        }

        return command;
    }

    @Override
    public Object getValue(List<PlotItem> selectedPlotItems, List<PlotItem> selectedConnections, PlotItem plotItem) {
        Object value = null;

        if (isApplicable(selectedPlotItems, selectedConnections, plotItem)) {
            Calendar comp = (Calendar)plotItem.getElement();
            value = comp.getHeaderTextColor();
        }

        return value;
    }

    @Override
    public String getCategory() {
        return resourceBundle.getString("tool.button.category.text");
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.calendar.header.text.color"); //$NON-NLS-1$
    }

    @Override
    public void execute() {
        Calendar comp = (Calendar)plotItem.getElement();
        comp.setHeaderTextColor(newColor);
        // Returns the edited element to the item through setElement after the in-place change.
        plotItem.setElement(comp);
        if (isEnabled()) {
            getUndoManager().addCommand(new CommandHolder(this));
        }
    }

    @Override
    public void undo() {
        Calendar comp = (Calendar)plotItem.getElement();
        comp.setHeaderTextColor(originalColor);
        plotItem.setElement(comp);
        if (isEnabled()) {
            getUndoManager().addCommand(new CommandHolder(this));
        }
    }
}
