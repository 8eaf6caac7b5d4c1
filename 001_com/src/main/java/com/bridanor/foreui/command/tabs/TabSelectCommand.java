/*
 * Selects a given tab index on a Tabs element and can revert to the index selected when the
 * command was built. The previous index is captured in the constructor, not in execute, so undo
 * returns to the state at construction time. execute checks the index against the tab count,
 * writes it through setElement and fires a CommandHolder when enabled.
 */
package com.bridanor.foreui.command.tabs;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.Tabs;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;

public class TabSelectCommand extends AbstractCommand {
    private PlotItem plotArea;
    private int previousIndex = -1;
    private int newIndex = -1;

    public TabSelectCommand(PlotItem plotArea, int newIndex) {
        this.plotArea = plotArea;
        // Read at construction, so a selection change made between building and executing this
        // command is not what undo returns to.
        previousIndex = ((Tabs) plotArea.getElement()).getSelectedIndex();
        this.newIndex = newIndex;
    }

    @Override
    public String getDescription() {
        return Messages.getString("command.tabs.select");
    }

    @Override
    public void execute() {
        Tabs data = (Tabs) plotArea.getElement();
        int tabsCount = data.getTabText().length;

        // Example: with four tabs, index 3 passes and index 4 is rejected with only a log entry.
        if (tabsCount > 0 && newIndex < tabsCount) {
            data.setSelectedIndex(newIndex);
            plotArea.setElement(data);
            if (isEnabled()) {
                getUndoManager().fireEvent(new CommandHolder(this));
            }
        } else {
            log.error("Can not select given tab.");
        }
    }

    @Override
    public void undo() {
        // newIndex comes from the constructor argument, so this test depends on what the caller
        // passed rather than on whether execute ran.
        if (newIndex != -1) {
            Tabs data = (Tabs) plotArea.getElement();
            data.setSelectedIndex(previousIndex);
            plotArea.setElement(data);
            if (isEnabled()) {
                getUndoManager().fireEvent(new CommandHolder(this));
            }
        } else {
            log.error("Can not undo select given tab.");
        }
    }
}
