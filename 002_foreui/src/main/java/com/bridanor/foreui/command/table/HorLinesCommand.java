package com.bridanor.foreui.command.table;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

/**
 * Toggles horizontal lines.
 */
public class HorLinesCommand extends TableCommand {

    private ElementProxy proxy;
    private boolean oldValue;
    private boolean newValue;

    /**
     * Returns the command ready to be populated.
     */
    public HorLinesCommand() {
        // Prototype for apply. Its null proxy means it is not meant to be redone or undone itself.
        this(null, false);
    }

    /**
     * Toggles the horizontal lines on the given table for the given proxy to the value passed in.
     * @param proxy the table
     * @param newValue new value
     */
    public HorLinesCommand(ElementProxy proxy, boolean newValue) {
        this.proxy = proxy;
        this.newValue = newValue;
    }

    /**
     * {@inheritDoc} 
     */
    public String getName() {
        return Messages.getString("command.table.paint.horlines"); //$NON-NLS-1$
    }

    /**
     * Returns a new command if the given value differs from the table's
     * current horizontal lines setting.
     * {@inheritDoc} 
     */
    @Override
    public Command apply(List<ElementProxy> oldSelection, List<ElementProxy> newSelection, 
            ElementProxy primaryElement, Object value) {
        if (isEnabledFor(oldSelection, newSelection, primaryElement)) {
            // value must be a non-null Boolean. Anything else fails on the cast or on unboxing.
            Boolean val = (Boolean) value;
            Table table = (Table) primaryElement.getElement();
            // No command is produced when the setting already matches, so an unchanged value does
            // nothing.
            if (val.booleanValue() != table.isPaintHorLines()) {
                return new HorLinesCommand(primaryElement, val.booleanValue());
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
            // Boxed to Boolean. Null means the primary element is not a table.
            return ((Table) primaryElement.getElement()).isPaintHorLines();
        }
        return null;
    }

    /**
     * Sets new value to the table.
     * {@inheritDoc} 
     */
    public void redo() {
        Table table = (Table) proxy.getElement();
        // The old value is taken at redo time, so undo returns the setting held just before the
        // latest redo.
        oldValue = table.isPaintHorLines();
        table.setPaintHorLines(newValue);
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
        table.setPaintHorLines(oldValue);
        proxy.updateFrom(table);

        if (isEnabled()) {
            getManager().add(new CommandEvent(this));
        }
    }

}
