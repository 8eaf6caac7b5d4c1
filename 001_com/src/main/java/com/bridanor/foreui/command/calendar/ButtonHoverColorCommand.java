/*
 * Edits the button hover color of a calendar element within a plot item, with undo support. Used
 * unbound, the class answers getValue with the current hover color and, in createCommand, turns a
 * chosen color into a bound instance when the item holds a calendar. The bound instance keeps the
 * hover color read in its constructor, so the constructor has to run before execute changes the
 * element. execute stores the new color, undo stores the kept one, and each adds the command to
 * the undo manager when isEnabled is true.
 */
package com.bridanor.foreui.command.calendar;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Calendar;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.Color;
import java.util.List;

public class ButtonHoverColorCommand extends CalendarColorCommand {
    
    private PlotItem plotItem;
    private Color newColor;
    /**
     * Read from the element in the constructor only when an item is supplied; later changes to the
     * element do not update it.
     */
    private Color originalColor;
    
    public ButtonHoverColorCommand() {
        this(null, null);
    }
    
    public ButtonHoverColorCommand(PlotItem item, Color newColor) {
        this.plotItem = item;
        this.newColor = newColor;
        
        if (plotItem != null) {
            originalColor = ((Calendar)item.getElement()).getButtonHoverColor();
        }
    }

    @Override
    public Command createCommand(List<PlotItem> selectedPlotItems, List<PlotItem> selectedConnections, PlotItem plotItem, Object value) {
        Command command = null;

        if (isApplicable(selectedPlotItems, selectedConnections, plotItem)) {
            // Casts without checking, so a value of another type throws ClassCastException; null
            // is allowed.
            Color newCol = (Color)value;
            Calendar comp = (Calendar)plotItem.getElement();

            // Suppresses no-op edits: value green against current green returns null, and value
            // null against current null returns null as well.
            if ((newCol == null && comp.getButtonHoverColor() != null) || 
                    (newCol != null && !newCol.equals(comp.getButtonHoverColor()))) 
            {
                command = new ButtonHoverColorCommand(plotItem, newCol);
            }
        }

        return command;
    }

    @Override
    public Object getValue(List<PlotItem> selectedPlotItems, List<PlotItem> selectedConnections, PlotItem plotItem) {
        Object value = null;

        if (isApplicable(selectedPlotItems, selectedConnections, plotItem)) {
            Calendar comp = (Calendar)plotItem.getElement();
            value = comp.getButtonHoverColor();
        }

        return value;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.calendar.button.hover.color"); //$NON-NLS-1$
    }

    @Override
    public void execute() {
        Calendar comp = (Calendar)plotItem.getElement();
        comp.setButtonHoverColor(newColor);
        // Gives the modified element back to the item after the setter has changed it in place.
        plotItem.setElement(comp);
        if (isEnabled()) {
            getUndoManager().addCommand(new CommandHolder(this));
        }
    }

    @Override
    public void undo() {
        Calendar comp = (Calendar)plotItem.getElement();
        comp.setButtonHoverColor(originalColor);
        plotItem.setElement(comp);
        if (isEnabled()) {
            getUndoManager().addCommand(new CommandHolder(this));
        }
    }

}
