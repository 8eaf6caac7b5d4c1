/*
 * Applies and reverts the Sunday text color of a calendar element held by a plot item. Like the
 * other text color commands here, it reports the text category in place of the base class's colors
 * category. The unbound instance answers getValue with the current Sunday text color, and
 * createCommand returns an instance bound to the item when the requested color differs from it.
 * That bound instance records the old color in its constructor; execute applies the new one and
 * undo restores the old one. Both execute and undo register the command with the undo manager only
 * while isEnabled is true.
 */
package com.bridanor.foreui.command.calendar;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Calendar;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.Color;
import java.util.List;

public class SundayTextColorCommand extends CalendarColorCommand {
    
    private PlotItem plotItem;
    private Color newColor;
    /**
     * Holds the Sunday text color captured at construction, which undo writes back.
     */
    private Color originalColor;
    
    public SundayTextColorCommand() {
        this(null, null);
    }
    
    public SundayTextColorCommand(PlotItem item, Color newColor) {
        this.plotItem = item;
        this.newColor = newColor;
        
        if (plotItem != null) {
            originalColor = ((Calendar)item.getElement()).getSundayTextColor();
        }
    }

    @Override
    public Command createCommand(List<PlotItem> selectedPlotItems, List<PlotItem> selectedConnections, PlotItem plotItem, Object value) {
        Command command = null;
        if (isApplicable(selectedPlotItems, selectedConnections, plotItem)) {
            // The cast throws ClassCastException for a value of another type; null is accepted.
            Color newCol = (Color)value;
            Calendar comp = (Calendar)plotItem.getElement();
            // Returns a command only on change: current red and value red gives null, while
            // current red and value null gives a command.
            if ((newCol == null && comp.getSundayTextColor() != null) || 
                    (newCol != null && !newCol.equals(comp.getSundayTextColor()))) 
            {
                command = new SundayTextColorCommand(plotItem, newCol);
            }
        }
        return command;
    }

    @Override
    public Object getValue(List<PlotItem> selectedPlotItems, List<PlotItem> selectedConnections, PlotItem plotItem) {
        Object value = null;

        if (isApplicable(selectedPlotItems, selectedConnections, plotItem)) {
            Calendar comp = (Calendar)plotItem.getElement();
            value = comp.getSundayTextColor();
        }

        return value;
    }

    @Override
    public String getCategory() {
        return resourceBundle.getString("tool.button.category.text");
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.calendar.sunday.text.color"); //$NON-NLS-1$
    }

    @Override
    public void execute() {
        Calendar comp = (Calendar)plotItem.getElement();
        comp.setSundayTextColor(newColor);
        // setElement receives the element that was just changed in place.
        plotItem.setElement(comp);
        if (isEnabled()) {
            getUndoManager().addCommand(new CommandHolder(this));
        }
    }

    @Override
    public void undo() {
        Calendar comp = (Calendar)plotItem.getElement();
        comp.setSundayTextColor(originalColor);
        plotItem.setElement(comp);
        if (isEnabled()) {
            getUndoManager().addCommand(new CommandHolder(this));
        }
    }
}
