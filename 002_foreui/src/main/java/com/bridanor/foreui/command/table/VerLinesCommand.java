package com.bridanor.foreui.command.table;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

/**
 * Toggles vertical lines.
 */
public class VerLinesCommand extends TableCommand {

    private ElementProxy proxy;
    private boolean oldValue;
    private boolean newValue;

    /**
     * Returns the command ready to be populated.
     */
    public VerLinesCommand() {
        // Prototype for apply. Its null proxy means it is not meant to be redone or undone itself.
        this(null, false);
    }

    /**
     * Toggles the vertical lines on the given table for the given proxy to the value passed in.
     * @param proxy the table
     * @param newValue  new value
     */
    public VerLinesCommand(ElementProxy proxy, boolean newValue) {
        this.proxy = proxy;
        this.newValue = newValue;
    }

    /**
     * {@inheritDoc} 
     */
    public String getName() {
        return Messages.getString("command.table.paint.verlines"); //$NON-NLS-1$
    }

    /**
     * Returns a new command if the given value differs from the table's
     * current vertical lines setting.
     * {@inheritDoc} 
     */
    @Override
    public Command apply(List<ElementProxy> oldSelection, List<ElementProxy> newSelection, 
            ElementProxy primaryElement, Object value) {
        if (isEnabledFor(oldSelection, newSelection, primaryElement)) {
            // value must be a non-null Boolean. Any other value fails on the cast or when unboxed.
            Boolean val = (Boolean) value;
            Table table = (Table) primaryElement.getElement();
            // A value equal to the current setting yields no command, so nothing changes.
            if (val.booleanValue() != table.isPaintVerLines()) {
                return new VerLinesCommand(primaryElement, val.booleanValue());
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
            // Boxed to Boolean. Null is returned when the primary element is not a table.
            return ((Table) primaryElement.getElement()).isPaintVerLines();
        }
        return null;
    }

    /**
     * Sets new value to the table.
     * {@inheritDoc} 
     */
    public void redo() {
        Table table = (Table) proxy.getElement();
        // Captured at redo time, so undo puts back the setting that held just before the latest
        // redo.
        oldValue = table.isPaintVerLines();
        table.setPaintVerLines(newValue);
        proxy.updateFrom(table);

        if (isEnabled()) {
            getManager().add(new CommandEvent(this));
        }
    }

    /**
     * Sets the old value back.
     * {@inheritDoc} 
     */
    public void undo() {
        Table table = (Table) proxy.getElement();
        table.setPaintVerLines(oldValue);
        proxy.updateFrom(table);

        if (isEnabled()) {
            getManager().add(new CommandEvent(this));
        }
    }

}
