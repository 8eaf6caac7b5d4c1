/*
 * Moves a spinner's selection back by one value as an undoable command. It follows the same
 * pattern as the forward command: a no-target prototype creates bound instances through
 * createCommand. Redo saves the current real index before applying the earlier one, so undo
 * restores the value from the most recent redo. Each change is pushed into the wrapper through
 * updateFromElement, and a CommandEvent is fired when isEnabled() is true.
 */
package com.bridanor.foreui.command.spinner;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Spinner;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class SelectPrevSpinnerCommand extends SpinnerCommand {
    private ElementWrapper target;

    private int savedIndex;

    private int newIndex;

    /**
     * Factory prototype with a null target and an index of -1, used only to call createCommand and
     * getValue.
     */
    public SelectPrevSpinnerCommand() {
        this(null, -1);
    }

    public SelectPrevSpinnerCommand(ElementWrapper target, int newIndex) {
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
            // Index 0 is the lower bound. Index 2 yields a command targeting 1, while index 0
            // yields null, so nothing is offered at the first value.
            if (index  > 0) {
                return new SelectPrevSpinnerCommand(
                        wrapper,
                        index - 1);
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
        // Overwritten on each redo, so undo always returns to the index that was in place just
        // before the latest redo.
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
                "command.spinner.select.prev");
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return Arrays.asList(new BaseElement[]{target.getElement()});
    }
}
