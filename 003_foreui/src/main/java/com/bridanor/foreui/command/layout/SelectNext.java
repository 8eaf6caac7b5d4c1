/*
 * Moves a radio button group's selection one step forward as an undoable command; moving past the
 * last button clears the selection (-1). createCommand works out the target index from the current
 * selection when the command is built. redo stores the index it replaces so that undo can put it
 * back. Each change is copied into the wrapper and, when the command is enabled, announced through
 * a command event.
 */
package com.bridanor.foreui.command.layout;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.RadioButtonGroup;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

/**
 * Changes the selection index to next, or -1 if already at the last index.
 */
public class SelectNext extends RadioGroupCommand {

    private ElementWrapper wrapper;
    private int savedIndex;
    private int newIndex;

    public SelectNext() {
        // Without a wrapper, only createCommand and getValue can be used; redo and undo would fail
        // on the null wrapper.
        this(null, -1);
    }

    public SelectNext(ElementWrapper wrapper, int newIndex) {
        this.wrapper = wrapper;
        this.newIndex = newIndex;
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> toolSelection,
            ElementWrapper wrapper, Object value) {
        if(isApplicable(allElements, toolSelection, wrapper)) {
            RadioButtonGroup radioButtonGroup = (RadioButtonGroup) wrapper.getElement();
            int index = radioButtonGroup.getSelectedIndex();

            // With 3 buttons, index 0 becomes 1, index 2 becomes -1, and -1 (nothing selected)
            // becomes 0; with no buttons, -1 stays -1.
            if(index < radioButtonGroup.getRadioButtons().size()-1) {
                return new SelectNext(wrapper, index+1);
            } else {
                return new SelectNext(wrapper, -1);
            }
        }

        return null;
    }

    @Override
    public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> toolSelection, ElementWrapper wrapper) {
        if(isApplicable(allElements, toolSelection, wrapper)) {
            RadioButtonGroup radioButtonGroup = (RadioButtonGroup) wrapper.getElement();
            return radioButtonGroup.getSelectedIndex();
        }

        return null;
    }

    @Override
    public void redo() {
        RadioButtonGroup radioButtonGroup = (RadioButtonGroup) wrapper.getElement();
        // The old index is read when redo runs rather than when the command is built, so a redo
        // after an undo records the state it actually replaces.
        savedIndex = radioButtonGroup.getSelectedIndex();

        // newIndex was fixed in createCommand, so each redo sets the same index even if the
        // selection changed in between.
        radioButtonGroup.setSelectedIndex(newIndex);
        wrapper.updateFromElement(radioButtonGroup);
        if(isEnabled()) getCommandManager().fireEvent(new CommandEvent(this));
    }

    @Override
    public void undo() {
        RadioButtonGroup radioButtonGroup = (RadioButtonGroup) wrapper.getElement();

        radioButtonGroup.setSelectedIndex(savedIndex);
        wrapper.updateFromElement(radioButtonGroup);
        if(isEnabled()) getCommandManager().fireEvent(new CommandEvent(this));
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.list.select.next");
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return Arrays.asList(wrapper.getElement());
    }
}
