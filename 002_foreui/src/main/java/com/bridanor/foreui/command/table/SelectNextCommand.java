package com.bridanor.foreui.command.table;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

/**
 * Moves selection to the next table entry.
 */
public class SelectNextCommand extends TableCommand {

    private ElementProxy proxy;
    private int oldIndex;
    private int newIndex;

    /**
     * Returns the command ready to be populated.
     */
    public SelectNextCommand() {
        // Prototype used only to call apply. With a null proxy it cannot itself be redone or
        // undone.
        this(null, -1);
    }

    /**
     * Changes the selected table element.
     * @param proxy table element
     * @param newIndex selected index
     */
    public SelectNextCommand(ElementProxy proxy, int newIndex) {
        this.proxy = proxy;
        this.newIndex = newIndex;
    }

    /**
     * Returns current index+1 command, wrapping to -1 after the last entry;
     * with a header and no selection it goes to 1, or returns null if there are no rows.
     * {@inheritDoc} 
     */
    @Override
    public Command apply(List<ElementProxy> oldSelection, List<ElementProxy> newSelection, 
            ElementProxy primaryElement, Object value) {
        if (isEnabledFor(oldSelection, newSelection, primaryElement)) {
            Table table = (Table) primaryElement.getElement();
            int current = table.getSelectedIndex();
            int size = table.getTableStrings(null).size();
            // With a painted header, index 0 is never chosen from an empty selection. Size 1 means
            // only that row exists, so no command is returned.
            if (current == -1 && table.isPaintHeader()) {
                if (size > 1) {
                    return new SelectNextCommand(primaryElement, 1);
                } else {
                    return null;
                }
            }
            // Example: size 4 and current 3 gives -1, clearing the selection. Without a header and
            // with size 0, -1 stays -1.
            if (current < size-1) {
                return new SelectNextCommand(primaryElement, current+1);
            } else {
                return new SelectNextCommand(primaryElement, -1);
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
        // The previous index is captured at redo time, so undo restores whatever was selected just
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
        return Messages.getString("command.table.select.next"); //$NON-NLS-1$
    }

}
