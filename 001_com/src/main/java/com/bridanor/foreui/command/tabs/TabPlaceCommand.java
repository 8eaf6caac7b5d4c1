/*
 * Sets a Tabs element's place mode to a chosen integer and can restore the earlier one. As a
 * CommandProvider, getValue reports the clicked Tabs' current place mode, or -1 when the click is
 * not on Tabs, and createCommand wraps the supplied value into a command bound to the clicked
 * item. execute saves the old mode before writing the new one and handing the Tabs back through
 * setElement, and undo writes the saved mode back.
 */
package com.bridanor.foreui.command.tabs;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Tabs;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.CommandProvider;

import java.util.List;

public class TabPlaceCommand extends AbstractCommand implements CommandProvider {
    private PlotItem plotArea;
    /**
     * -1 marks that execute has not yet run; undo refuses to act while it holds that value.
     */
    private int previousPlaceMode = -1;
    private int newPlaceMode = -1;

    public TabPlaceCommand() {
        this(null, -1);
    }

    public TabPlaceCommand(PlotItem plotArea, int placeMode) {

        this.plotArea = plotArea;
        // No range check happens here or in execute, so the integer reaches setPlaceMode as given.
        newPlaceMode = placeMode;
    }

    @Override
    public String getDescription() {
        return Messages.getString("command.tabs.place");
    }

    @Override
    public void execute() {
        Tabs data = (Tabs) plotArea.getElement();
        // The old mode must be read before setPlaceMode overwrites it, or undo would have nothing
        // to restore.
        previousPlaceMode = data.getPlaceMode();
        data.setPlaceMode(newPlaceMode);
        plotArea.setElement(data);
        if (isEnabled()) {
            getUndoManager().fireEvent(new CommandHolder(this));
        }
    }

    @Override
    public void undo() {
        if (previousPlaceMode != -1) {
            Tabs data = (Tabs) plotArea.getElement();
            data.setPlaceMode(previousPlaceMode);
            plotArea.setElement(data);
            if (isEnabled()) {
                getUndoManager().fireEvent(new CommandHolder(this));
            }
        } else {
            log.error("Can not undo changing tab placement");
        }
    }

    @Override
    public Command createCommand(List<PlotItem> clickedPoint, List<PlotItem> selectedItems, PlotItem clickedElement, Object value) {
        Command cmd = null;
        if (canApply(clickedPoint, selectedItems, clickedElement)) {
            // value must be a non-null Integer; anything else fails at the cast or at unboxing.
            cmd = new TabPlaceCommand(clickedElement, ((Integer) value).intValue());
        }
        return cmd;
    }

    @Override
    public String getCategory() {
        return Messages.getString("tool.button.category.tabs");
    }

    @Override
    public Object getValue(List<PlotItem> clickedPoint, List<PlotItem> selectedItems, PlotItem clickedElement) {
        if (clickedElement != null && clickedElement.getElementData() instanceof Tabs) {
            Tabs data = (Tabs) clickedElement.getElementData();
            // The int place mode is autoboxed into an Integer, the same type createCommand expects
            // back.
            return data.getPlaceMode();
        }
        return -1;
    }

    @Override
    public boolean canApply(List<PlotItem> clickedPoint, List<PlotItem> selectedItems, PlotItem clickedElement) {
        boolean canApply = false;
        if (clickedElement != null && clickedElement.getElement() instanceof Tabs) {
            canApply = true;
        }
        return canApply;
    }
}
