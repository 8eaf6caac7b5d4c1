/*
 * Sets whether a table paints its border, as an undoable command that also tracks whether the
 * parameter was touched. An instance built with no arguments acts as the option source. Its
 * getValue reads the current flag, and its createCommand returns a new instance holding the target
 * and requested value only when that value differs. redo saves the old flag and touched state,
 * applies the new flag and refreshes the wrapper; undo restores both saved values. Command and
 * refresh events fire only when the command is enabled.
 */
package com.bridanor.foreui.command.table;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class PaintBorderCommand extends TableCommand {
    /**
     * Null on the option-source instance from the no-argument constructor; redo and undo need it
     * set.
     */
    private ElementWrapper target;
    private boolean previousPaintBorder;
    /**
     * Saved in redo so that undo can put the parameter back to untouched.
     */
    private boolean previousTouched;
    private boolean paintBorder;

    public PaintBorderCommand() {
        this(null, false);
    }

    public PaintBorderCommand(ElementWrapper target, boolean paintBorder) {
        this.target = target;
        this.paintBorder = paintBorder;
    }

    @Override
    public String getDescription() {
        return this.resourceBundle.getString("command.table.paint.border");
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements,
            ElementWrapper target, Object value) {
        if (isApplicable(allElements, selectedElements, target)) {
            // value must be a Boolean: a null fails when unboxed below, and another type fails
            // this cast.
            Boolean obj = (Boolean)value;
            // Not null here, because getValue returns null only when the applicability check that
            // just passed fails.
            Boolean paintBorder = (Boolean)getValue(allElements, selectedElements, target);
            // only create a command when the value actually changes
            if (obj.booleanValue() != paintBorder.booleanValue())
                return new PaintBorderCommand(target, obj.booleanValue());
        }
        // For example, a table still on the default true yields a command for value false and null
        // for value true.
        return null;
    }

    @Override
    public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements,
            ElementWrapper target) {
        if (isApplicable(allElements, selectedElements, target)) {
            Table table = (Table)target.getElement();
            // an untouched parameter defaults to a painted border
            return (table.isParameterTouched("paintBorder")) ? Boolean.valueOf(table.isPaintBorder()) : Boolean.valueOf(true);
        }
        return null;
    }

    @Override
    public void redo() {
        Table table = (Table)this.target.getElement();
        // Both the flag and its touched state are read before the change so that undo can restore
        // them.
        this.previousPaintBorder = table.isPaintBorder();
        this.previousTouched = table.isParameterTouched("paintBorder");
        table.setPaintBorder(this.paintBorder);
        checkParameter(table, "paintBorder");
        // The wrapper is refreshed from the changed table before any event fires.
        this.target.updateFromElement((BaseElement)table);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
            // A RefreshEvent follows the command event; the select-row command fires only the
            // command event.
            getCommandManager().fireEvent(new RefreshEvent());
        }
    }

    @Override
    public void undo() {
        Table table = (Table)this.target.getElement();
        table.setPaintBorder(this.previousPaintBorder);
        // The touched state goes back with the flag, so an untouched table again counts as
        // painting its border.
        if (this.previousTouched) {
            table.markParameterTouched("paintBorder");
        } else {
            table.markParameterUntouched("paintBorder");
        }
        this.target.updateFromElement((BaseElement)table);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
            getCommandManager().fireEvent(new RefreshEvent());
        }
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        // Only the target's table is reported as affected.
        return Arrays.asList(new BaseElement[] { this.target.getElement() });
    }
}
