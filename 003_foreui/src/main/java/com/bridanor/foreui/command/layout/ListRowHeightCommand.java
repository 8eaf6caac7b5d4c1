/*
 * Holds an undoable change to a radio button group's row height. An instance built with no
 * arguments acts only as a factory: createCommand and getValue work from their wrapper argument,
 * and createCommand returns a new command only when the requested height differs from the group's
 * current one. redo records the old height before setting the new one, and undo writes that
 * recorded height back, so undo depends on redo having run first.
 */
package com.bridanor.foreui.command.layout;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.RadioButtonGroup;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class ListRowHeightCommand extends RadioGroupCommand {

    private ElementWrapper element;

    /**
     * Written only by redo; undo restores whatever value it holds.
     */
    private int previousRowHeight;

    private int rowHeight;

    public ListRowHeightCommand() {
        // Row height -1 and no element mean this instance is meant only for createCommand and
        // getValue, never for redo or undo.
        this(null, -1);
    }

    public ListRowHeightCommand(ElementWrapper element, int rowHeight) {
        this.element = element;
        this.rowHeight = rowHeight;
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> elements, List<ElementWrapper> targets, ElementWrapper wrapper, Object value) {
        if (isApplicable(elements, targets, wrapper)) {
            // The value must be an Integer; the comparison below unboxes it, so a null value
            // throws. For example, with a current height of 20, a value of 20 yields no command,
            // while 24 yields a command targeting 24.
            Integer integer = (Integer) value;
            RadioButtonGroup group = (RadioButtonGroup) wrapper.getElement();
            if (integer != group.getRowHeight()) {
                return new ListRowHeightCommand(wrapper, integer);
            }
        }
        return null;
    }

    @Override
    public Object getValue(List<ElementWrapper> elements, List<ElementWrapper> targets, ElementWrapper wrapper) {
        if (isApplicable(elements, targets, wrapper)) {
            return ((RadioButtonGroup) wrapper.getElement()).getRowHeight();
        }
        return null;
    }

    @Override
    public void redo() {
        RadioButtonGroup group = (RadioButtonGroup) element.getElement();
        // Re-read on every redo, so a redo after an undo captures the restored height again.
        previousRowHeight = group.getRowHeight();
        group.setRowHeight(rowHeight);
        // The wrapper copies the group's new state so the displayed element matches the model.
        element.updateFromElement(group);
        // Unlike a selection change, only CommandEvent is fired, not RefreshEvent, and only when
        // enabled.
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        RadioButtonGroup group = (RadioButtonGroup) element.getElement();
        group.setRowHeight(previousRowHeight);
        element.updateFromElement(group);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.list.rowheight");
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        // Always a one-element list holding the wrapped group.
        return Arrays.asList(element.getElement());
    }

}
