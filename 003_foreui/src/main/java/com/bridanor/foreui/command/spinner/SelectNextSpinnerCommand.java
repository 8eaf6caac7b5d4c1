/*
 * Moves a spinner's selection forward by one value as an undoable command. A prototype built with
 * the no-argument constructor answers createCommand by reading the current real index and
 * returning a fresh instance bound to that wrapper and the next index. On that instance, redo
 * records the prior index before applying the new one, so undo depends on an earlier redo. Both
 * redo and undo push the element state back into the wrapper, and they fire a CommandEvent when
 * isEnabled() is true.
 */
package com.bridanor.foreui.command.spinner;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Spinner;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class SelectNextSpinnerCommand extends SpinnerCommand {

    private ElementWrapper target;

    private int savedIndex;

    private int newIndex;

    /**
     * Prototype with no target and an index of -1; it serves only as the factory whose
     * createCommand returns bound instances.
     */
    public SelectNextSpinnerCommand() {
        this(null, -1);
    }

    public SelectNextSpinnerCommand(ElementWrapper target, int newIndex) {
        super();
        this.target = target;
        this.newIndex = newIndex;
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> elements,
                                         List<ElementWrapper> selectedElements,
                                         ElementWrapper wrapper,
                                         Object value) {
        if (isApplicable(elements, selectedElements, wrapper)) {
            Spinner s = (Spinner) wrapper.getElement();
            int index = s.getRealSelectedIndex();
            // Offered only when a later value exists. With 3 values and index 1, it returns a
            // command for index 2. At index 2, the last one, it returns null.
            if (index < s.getValues().length - 1) {
                return new SelectNextSpinnerCommand(
                        wrapper,
                        index + 1);
            }
        }
        return null;
    }

    @Override
    public Object getValue(List<ElementWrapper> elements,
                           List<ElementWrapper> selectedElements,
                           ElementWrapper wrapper) {
        if (isApplicable(elements, selectedElements, wrapper)) {
            Spinner s = (Spinner) wrapper.getElement();
            return s.getRealSelectedIndex();
        }
        return null;
    }

    @Override
    public void redo() {
        Spinner s = (Spinner) target.getElement();
        // Captured at redo time rather than at construction, so a repeated redo after an undo
        // saves whatever index is current at that moment.
        savedIndex = s.getRealSelectedIndex();
        s.setSelectedIndex(newIndex);
        target.updateFromElement(s);

        if (isEnabled())
            getCommandManager().fireEvent(new CommandEvent(this));
    }

    @Override
    public void undo() {
        Spinner s = (Spinner) target.getElement();
        s.setSelectedIndex(savedIndex);
        target.updateFromElement(s);

        if (isEnabled())
            getCommandManager().fireEvent(new CommandEvent(this));
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString(
                "command.spinner.select.next");
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return Arrays.asList(new BaseElement[]{target.getElement()});
    }
}
