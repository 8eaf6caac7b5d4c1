/*
 * Moves a Tabs element's selection one tab to the left and can undo back to the prior index. The
 * no-argument instance acts as a CommandProvider: canApply accepts a clicked item holding a Tabs
 * element, and createCommand returns a bound instance only when an earlier tab exists, else null.
 * execute keeps the current index before decrementing it and pushing the Tabs back through
 * setElement, and undo restores that kept index once execute has run.
 */
package com.bridanor.foreui.command.tabs;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Tabs;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.CommandProvider;

import java.util.List;

public class SelectPreviousTabCommand extends AbstractCommand implements CommandProvider {
    private PlotItem plotArea;
    private int previousIndex = -1;
    /**
     * Stays -1 unless execute moved the selection, which is the condition undo tests.
     */
    private int newIndex = -1;

    public SelectPreviousTabCommand() {
        this(null);
    }

    public SelectPreviousTabCommand(PlotItem plotArea) {
        this.plotArea = plotArea;
    }

    @Override
    public String getDescription() {
        return Messages.getString("command.tabs.select.prev");
    }

    @Override
    public void execute() {
        Tabs data = (Tabs) plotArea.getElement();
        int tabsCount = data.getTabText().length;
        previousIndex = data.getSelectedIndex();
        // Example: with index 2 selected the new index is 1; with index 0 selected, previousIndex
        // > 0 fails and only an error is logged.
        if (tabsCount > 0 && previousIndex > 0) {
            newIndex = previousIndex - 1;
            data.setSelectedIndex(newIndex);
            plotArea.setElement(data);
            // The undo manager hears of the change only when isEnabled() is true; the index has
            // already been written by this point.
            if (isEnabled()) {
                getUndoManager().fireEvent(new CommandHolder(this));
            }
        } else {
            log.error("Can not select previous tab.");
        }
    }

    @Override
    public void undo() {
        // previousIndex here is the value execute read before decrementing, so undo returns
        // exactly one step.
        if (newIndex != -1) {
            Tabs data = (Tabs) plotArea.getElement();
            data.setSelectedIndex(previousIndex);
            plotArea.setElement(data);
            if (isEnabled()) {
                getUndoManager().fireEvent(new CommandHolder(this));
            }
        } else {
            log.error("Can not undo select previous tab.");
        }
    }

    @Override
    public Command createCommand(List<PlotItem> clickedPoint, List<PlotItem> selectedItems, PlotItem clickedElement, Object value) {
        Command cmd = null;
        if (canApply(clickedPoint, selectedItems, clickedElement)) {
            Tabs data = (Tabs) clickedElement.getElement();
            int tabsCount = data.getTabText().length;

            // Mirrors execute's test, so nothing is offered while the first tab is selected or the
            // element has no tabs.
            if (tabsCount > 0 && data.getSelectedIndex() > 0) {
                cmd = new SelectPreviousTabCommand(clickedElement);
            }
        }
        return cmd;
    }

    @Override
    public String getCategory() {
        return Messages.getString("tool.button.category.tabs");
    }

    @Override
    public Object getValue(List<PlotItem> clickedPoint, List<PlotItem> selectedItems, PlotItem clickedElement) {
        // execute uses no input value, so none is supplied to createCommand.
        return null;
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
