package com.bridanor.foreui.command.table;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

/**
 * Moves selection to the previous table entry.
 */
public class SelectPrevCommand extends TableCommand {

    private ElementProxy proxy;
    private int oldIndex;
    private int newIndex;

    /**
     * Returns the command ready to be populated.
     */
    public SelectPrevCommand() {
        // Prototype used only to call apply. Its null proxy leaves nothing to redo or undo.
        this(null, -1);
    }

    /**
     * Changes the selected table element.
     * @param proxy table element
     * @param newIndex selected index
     */
    public SelectPrevCommand(ElementProxy proxy, int newIndex) {
        this.proxy = proxy;
        this.newIndex = newIndex;
    }

    /**
     * Returns current index-1 command; size-1 when current is less than 0 (or -1);
     * for table with header element -- if the current is 1, the command is -1.
     * {@inheritDoc} 
     */
    @Override
    public Command apply(List<ElementProxy> oldSelection, List<ElementProxy> newSelection, 
            ElementProxy primaryElement, Object value) {
        if (isEnabledFor(oldSelection, newSelection, primaryElement)) {
            Table table = (Table) primaryElement.getElement();
            int size = table.getTableStrings(null).size();
            int selected = table.getSelectedIndex();
            // With a painted header, stepping back from 1 clears the selection instead of landing
            // on header row 0.
            if (selected == 1 && table.isPaintHeader()) {
                return new SelectPrevCommand(primaryElement, -1);
            }
            // Example: selected 3 gives 2, and selected 0 gives -1.
            if (selected >= 0) {
                return new SelectPrevCommand(primaryElement, selected-1);
            } else {
                // Any negative index wraps to the last row: size 5 gives 4, and size 0 gives -1.
                return new SelectPrevCommand(primaryElement, size-1);
            }
        }
        return null;
    }

    /**
     * {@inheritDoc} 
     */
    @Override
    public Object getValue(List<ElementProxy> oldSelection, List<ElementProxy> newSelection, 
            ElementProxy primaryElement) {
        if (isEnabledFor(oldSelection, newSelection, primaryElement)) {
            return ((Table) primaryElement.getElement()).getSelectedIndex();
        }
        return null;
    }

    /**
     * Sets selection to the element with the new index.
     * {@inheritDoc} 
     */
    public void redo() {
        Table table = (Table) proxy.getElement();
        // The previous index is captured at redo time, so undo restores the selection held just
        // before the latest redo.
        oldIndex = table.getSelectedIndex();
        table.setSelectedIndex(newIndex);
        proxy.updateFrom(table);

        if (isEnabled()) {
            getManager().add(new CommandEvent(this));
        }
    }

    /**
     * Sets selection to the element with the old index.
     * {@inheritDoc} 
     */
    public void undo() {
        Table table = (Table) proxy.getElement();
        table.setSelectedIndex(oldIndex);
        proxy.updateFrom(table);

        if (isEnabled()) {
            getManager().add(new CommandEvent(this));
        }
    }

    /**
     * {@inheritDoc} 
     */
    public String getName() {
        return Messages.getString("command.table.select.prev"); //$NON-NLS-1$
    }

}
