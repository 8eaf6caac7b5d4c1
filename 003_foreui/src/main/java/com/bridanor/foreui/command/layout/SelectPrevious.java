/*
 * Moves a radio button group's selection one step back as an undoable command; stepping back from
 * the first button clears the selection, and stepping back from no selection picks the last
 * button. createCommand works out the target index from the current selection and button count
 * when the command is built. redo saves the replaced index in a field that undo restores. After
 * each change the wrapper is updated from the element, and a command event is fired if the command
 * is enabled.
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
 * Changes the selection index to previous, or the last index if already at -1.
 */
public class SelectPrevious extends RadioGroupCommand {

    private ElementWrapper wrapper;
    private int savedIndex;
    private int newIndex;

    public SelectPrevious() {
        // Without a wrapper, only createCommand and getValue can be used; redo and undo would fail
        // on the null wrapper.
        this(null, -1);
    }

    public SelectPrevious(ElementWrapper wrapper, int newIndex) {
        this.wrapper = wrapper;
        this.newIndex = newIndex;
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> toolSelection,
            ElementWrapper wrapper, Object value) {
        if(isApplicable(allElements, toolSelection, wrapper)) {
            RadioButtonGroup radioButtonGroup = (RadioButtonGroup) wrapper.getElement();
            // size is only used when nothing is selected, to wrap around to the last button.
            int size = radioButtonGroup.getRadioButtons().size();
            int index = radioButtonGroup.getSelectedIndex();

            // With 3 buttons, index 2 becomes 1, index 0 becomes -1, and -1 becomes 2; with no
            // buttons, -1 stays -1 because size-1 is -1.
            if(index >= 0) {
                return new SelectPrevious(wrapper, index-1);
            } else {//index == -1
                return new SelectPrevious(wrapper, size-1);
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
        // The old index is read when redo runs, so a redo after an undo records the state it
        // actually replaces.
        savedIndex = radioButtonGroup.getSelectedIndex();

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
        return resourceBundle.getString("command.list.select.prev");
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return Arrays.asList(wrapper.getElement());
    }
}
