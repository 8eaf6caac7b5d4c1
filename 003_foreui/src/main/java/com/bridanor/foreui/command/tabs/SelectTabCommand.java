/*
 * Selects a given tab index on a tab container as an undoable command. The constructor reads the
 * index selected at that moment and keeps it as the undo target, so undo returns to the selection
 * from creation time, not from the time redo ran. Redo applies the requested index only when there
 * are tabs and the index is below the tab count. Events go out through the command manager only
 * while the command is enabled.
 */
package com.bridanor.foreui.command.tabs;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Tabs;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

/**
 * Command that selects given tab.
 * 
 */
public class SelectTabCommand
    extends AbstractCommand
{
    private ElementWrapper tabElement;
    private int previousIndex = -1;
    private int selectedIndex = -1;

    public SelectTabCommand(ElementWrapper tabElement, int selectedIndex) {
        this.tabElement = tabElement;
        // Read at construction, so the wrapper must already hold a Tabs element, or the cast
        // throws ClassCastException.
        previousIndex = ((Tabs) tabElement.getElement()).getSelectedIndex();
        this.selectedIndex = selectedIndex;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.tabs.select"); //$NON-NLS-1$
    }

    @Override
    public void redo() {
        Tabs tabs = (Tabs) tabElement.getElement();
        int length = tabs.getTabText()
            .length;
        // Example: with three tabs, index 2 is applied, while 3 is logged and ignored.
        if (length > 0 && selectedIndex < length) {
            tabs.setSelectedIndex(selectedIndex);
            tabElement.updateFromElement(tabs);
            if (isEnabled()) {
                getCommandManager()
                    .fireEvent(new CommandEvent(this));
            }
        } else {
            LOG.error("Can not select given tab."); //$NON-NLS-1$
        }
    }

    @Override
    public void undo() {
        // This test looks only at the requested index, so for any index other than -1 undo
        // restores previousIndex, whether or not redo applied the selection.
        if (selectedIndex != -1) {
            Tabs tabs = (Tabs) tabElement.getElement();
            tabs.setSelectedIndex(previousIndex);
            tabElement.updateFromElement(tabs);
            if (isEnabled()) {
                getCommandManager()
                    .fireEvent(new CommandEvent(this));
            }
        } else {
            LOG.error("Can not undo select given tab."); //$NON-NLS-1$
        }
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return Arrays.asList(tabElement.getElement());
    }
}
