/*
 * Undoable command that turns horizontal scrolling of a table element on or off. The no-argument
 * instance has a null element and serves only as a factory. createCommand checks isApplicable,
 * reads the table from the parent wrapper and returns a command bound to that wrapper, but only
 * when the requested value differs from the current one. getValue returns the current flag. redo
 * stores the prior flag before applying the new one, and undo restores it. Both update the wrapper
 * from the table and fire a CommandEvent when enabled.
 */
package com.bridanor.foreui.command.table;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class SetHorizontalScrollableCommand extends TableCommand {
    private ElementWrapper element;

    private boolean previousHorizontalScrollable;
    private boolean horizontalScrollable;

    public SetHorizontalScrollableCommand() {
        this(null, false);
    }

    public SetHorizontalScrollableCommand(ElementWrapper element, boolean horizontalScrollable) {
        this.element = element;
        this.horizontalScrollable = horizontalScrollable;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.table.horizontal.scrollable");
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements,
            List<ElementWrapper> selectedElements, ElementWrapper parent, Object value) {
        if (isApplicable(allElements, selectedElements, parent)) {
            Boolean v = (Boolean) value;
            Table table = (Table) parent.getElement();
            // The Boolean is unboxed before comparison. If the value equals the table's current
            // setting, null is returned instead of a command that would change nothing.
            if (v != table.isHorizontalScrollable()) {
                return new SetHorizontalScrollableCommand(parent, v);
            }
        }
        return null;
    }

    @Override
    public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements,
            ElementWrapper parent) {
        if (isApplicable(allElements, selectedElements, parent)) {
            Table table = (Table) parent.getElement();
            return table.isHorizontalScrollable();
        }
        return null;
    }

    @Override
    public void redo() {
        Table table = (Table) element.getElement();
        // Saved at redo time, so undo after any redo puts back exactly the value replaced by that
        // redo. An undo with no earlier redo would write the field's default of false.
        previousHorizontalScrollable = table.isHorizontalScrollable();
        table.setHorizontalScrollable(horizontalScrollable);
        // Keeps the wrapper in step with the modified table.
        element.updateFromElement(table);

        if (isEnabled()) {
            getCommandManager().fireEvent(
                    new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        Table table = (Table) element.getElement();
        table.setHorizontalScrollable(previousHorizontalScrollable);
        // Refreshes the wrapper after restoring the flag, as redo does, so both directions leave
        // the wrapper and the table agreeing.
        element.updateFromElement(table);

        if (isEnabled()) {
            getCommandManager().fireEvent(
                    new CommandEvent(this));
        }
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        // The only element reported is the table held by the bound wrapper.
        return Arrays.asList(new BaseElement[]{element.getElement()});
    }

}
