/*
 * Moves a combo box's selection back by one item as an undoable step. A prototype's createCommand
 * reads the wrapped ComboBox's selected index and, if it is above zero, builds a new instance
 * bound to that wrapper that targets the index minus one. Redo stores the current index and then
 * applies the target. Undo restores the stored index. Both refresh the wrapper from the element
 * and fire a CommandEvent when the command is enabled.
 */
package com.bridanor.foreui.command.combobox;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ComboBox;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class ComboBoxPrevCommand extends ComboBoxCommand {

    private ElementWrapper target;
    private int previousIndex;
    private int targetIndex;

    /**
     * Prototype with no target and index -1, used for createCommand and getValue; redo, undo and
     * getAffectedElements read target, so they belong to instances built by createCommand.
     */
    public ComboBoxPrevCommand() {
        this(null, -1);
    }

    public ComboBoxPrevCommand(ElementWrapper target, int targetIndex) {
        super();
        this.target = target;
        this.targetIndex = targetIndex;
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> elements, List<ElementWrapper> selection, ElementWrapper wrapper, Object value) {
        //obtain selected element which is combo box and its selected item index
        if (isApplicable(elements, selection, wrapper)) {
            int selectedIndex = ((ComboBox) wrapper.getElement()).getSelectedIndex();
            // Index 0 is the first item, so no command is returned there; for example, selected 3
            // yields a command targeting 2. The value argument is not used.
            if (selectedIndex > 0) {
                //there are previous values in list, select previous
                return new ComboBoxPrevCommand(wrapper, selectedIndex - 1);
            }
        }
        return null;

    }

    @Override
    public Object getValue(List<ElementWrapper> elements, List<ElementWrapper> selection, ElementWrapper wrapper) {
        if (isApplicable(elements, selection, wrapper)) {
            return ((ComboBox) wrapper.getElement()).getSelectedIndex();
        }
        return null;
    }

    @Override
    public void redo() {
        ComboBox comboBox = (ComboBox) target.getElement();
        // Captured at redo time, so undo returns to whatever was selected just before this run.
        previousIndex = comboBox.getSelectedIndex();
        comboBox.setSelectedIndex(targetIndex);
        target.updateFromElement(comboBox);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }

    }

    @Override
    public void undo() {
        ComboBox comboBox = (ComboBox) target.getElement();
        comboBox.setSelectedIndex(previousIndex);
        target.updateFromElement(comboBox);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.combobox.select.prev");
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return Arrays.asList(new BaseElement[]{target.getElement()});
    }
}
