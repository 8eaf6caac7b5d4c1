/*
 * Holds an undoable change to the selected index of a radio button group. It follows the same
 * factory, redo and undo pattern as the row height command. Unlike that command, createCommand
 * builds a command even when the index is unchanged. When enabled, redo and undo each fire a
 * RefreshEvent after the CommandEvent.
 */
package com.bridanor.foreui.command.layout;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.RadioButtonGroup;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class RadioSelectionCommand extends RadioGroupCommand {

    private ElementWrapper element;

    private int previousIndex;

    private int newIndex;

    public RadioSelectionCommand() {
        // A factory instance defaults to index 0, but only its arguments matter in createCommand
        // and getValue.
        this(null, 0);
    }

    public RadioSelectionCommand(ElementWrapper element, int newIndex) {
        this.element = element;
        this.newIndex = newIndex;
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> elements, List<ElementWrapper> targets, ElementWrapper wrapper, Object value) {
        if (isApplicable(elements, targets, wrapper)) {
            // Casting an Object to int unboxes an Integer, so null throws NullPointerException and
            // any other type throws ClassCastException.
            return new RadioSelectionCommand(wrapper, (int) value);
        } else {
            return null;
        }
    }

    @Override
    public Object getValue(List<ElementWrapper> elements, List<ElementWrapper> targets, ElementWrapper wrapper) {
        if (isApplicable(elements, targets, wrapper)) {
            return ((RadioButtonGroup) wrapper.getElement()).getSelectedIndex();
        }
        return null;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.radiobuttongroup.change.selection");
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return Arrays.asList(element.getElement());
    }

    @Override
    public void redo() {
        RadioButtonGroup group = (RadioButtonGroup) element.getElement();
        // The old index is captured before the new one is set, because undo reads it back.
        previousIndex = group.getSelectedIndex();
        group.setSelectedIndex(newIndex);
        element.updateFromElement(group);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
            // Fired after the CommandEvent, so listeners for both see the group already updated.
            getCommandManager().fireEvent(new RefreshEvent());
        }
    }

    @Override
    public void undo() {
        RadioButtonGroup group = (RadioButtonGroup) element.getElement();
        // Restores the index captured by the latest redo.
        group.setSelectedIndex(previousIndex);
        element.updateFromElement(group);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
            getCommandManager().fireEvent(new RefreshEvent());
        }
    }
}
