/*
 * Sets the button color of a calendar element held by a plot item and can restore it. The
 * no-argument instance is a factory: createCommand checks that the item holds a calendar and that
 * the color really differs, then returns a new instance bound to that item and color, while
 * getValue reports the current button color. The bound instance stores the previous button color
 * at construction time, and execute and undo each write one of the two colors into the element.
 * Both execute and undo pass the command to the undo manager when isEnabled returns true.
 */
package com.bridanor.foreui.command.calendar;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Calendar;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.Color;
import java.util.List;

public class ButtonColorCommand extends CalendarColorCommand {
    
    private PlotItem plotItem;
    private Color newColor;
    /**
     * The button color seen when this instance was built, which undo restores.
     */
    private Color originalColor;
    
    public ButtonColorCommand() {
        this(null, null);
    }
    
    public ButtonColorCommand(PlotItem item, Color newColor) {
        this.plotItem = item;
        this.newColor = newColor;
        
        if (plotItem != null) {
            originalColor = ((Calendar)item.getElement()).getButtonColor();
        }
    }

    @Override
    public Command createCommand(List<PlotItem> selectedPlotItems, List<PlotItem> selectedConnections, PlotItem plotItem, Object value) {
        Command command = null;

        if (isApplicable(selectedPlotItems, selectedConnections, plotItem)) {
            // The cast throws ClassCastException for a value that is not a Color; a null value
            // passes the cast and goes through the comparison below.
            Color newColor = (Color)value;
            Calendar comp = (Calendar)plotItem.getElement();

            // Only a real change creates a command: current blue with value blue returns null,
            // while current blue with value null, or current null with value blue, returns a
            // command.
            if ((newColor == null && comp.getButtonColor() != null) || 
                    (newColor != null && !newColor.equals(comp.getButtonColor()))) 
            {
                command = new ButtonColorCommand(plotItem, newColor);
            }
        }

        return command;
    }

    @Override
    public Object getValue(List<PlotItem> selectedPlotItems, List<PlotItem> selectedConnections, PlotItem plotItem) {
        Object value = null;

        if (isApplicable(selectedPlotItems, selectedConnections, plotItem)) {
            Calendar comp = (Calendar)plotItem.getElement();
            value = comp.getButtonColor();
        }

        return value;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.calendar.button.color"); //$NON-NLS-1$
    }

    @Override
    public void execute() {
        Calendar comp = (Calendar)plotItem.getElement();
        comp.setButtonColor(newColor);
        // The element is changed in place and then handed back to the item through setElement.
        plotItem.setElement(comp);
        if (isEnabled()) {
            getUndoManager().addCommand(new CommandHolder(this));
        }
    }

    @Override
    public void undo() {
        Calendar comp = (Calendar)plotItem.getElement();
        comp.setButtonColor(originalColor);
        plotItem.setElement(comp);
        if (isEnabled()) {
            getUndoManager().addCommand(new CommandHolder(this));
        }
    }
}
