/*
 * Sets a list element's selected index as an undoable command. An instance made with the
 * no-argument constructor acts as a prototype: createCommand checks isApplicable and returns a new
 * command bound to a target wrapper and index, or null. redo records the current index before
 * applying the new one, and undo writes that recorded index back, so undo depends on redo having
 * run first. After each change the wrapper is updated from the element, and while the command is
 * enabled the command manager is notified.
 */
package com.bridanor.foreui.command.list;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

/**
 * Command for changing the selected index of a list element.
 */
public class ChangeListSelectionCommand
        extends ListOptionBase {

    /**
     * Wrapper whose element is cast to the list element type in redo and undo; it is null in the
     * prototype instance.
     */
    private ElementWrapper target;
    /**
     * Set only inside redo, just before the overwrite, so undo restores the selection as it was
     * when the command last ran, not when it was built.
     */
    private int previousIndex;
    private int newIndex;

    /**
     * Creates a ChangeListSelectionCommand that can be used as
     * a prototype.
     */
    public ChangeListSelectionCommand() {
        // The index 0 here is not read by createCommand or getValue, which take their inputs from
        // their arguments.
        this(null, 0);
    }

    /**
     * Create a ChangeListSelectionCommand with the given parameters.
     * @param target The target widget.
     * @param newIndex The new selected index.
     */
    public ChangeListSelectionCommand(ElementWrapper target,
                                      int newIndex) {
        this.target = target;
        this.newIndex = newIndex;
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> elements,
                                          List<ElementWrapper> wrappers,
                                          ElementWrapper target,
                                          Object value)
    {
        // The Integer cast on value happens only after isApplicable accepts the target; otherwise
        // null tells the caller this command does not apply.
        if (isApplicable(elements, wrappers, target)) {
            return new ChangeListSelectionCommand(
                                                  target,
                                                  ((Integer) value).intValue());
        }

        return null;
    }

    @Override
    public Object getValue(List<ElementWrapper> elements,
                           List<ElementWrapper> wrappers,
                           ElementWrapper target) {
        if (isApplicable(elements, wrappers, target)) {
            // The int index is boxed to an Integer, matching the Integer that createCommand
            // expects as its value.
            return ((com.bridanor.foreui.data.element.List) target.getElement()).getSelectedIndex();
        }

        return null;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.list.change.selection");
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return Arrays.asList(new BaseElement[]{target.getElement()});
    }

    @Override
    public void redo() {
        com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List) target.getElement();
        // This must be read before setSelectedIndex, or undo would restore the new index instead
        // of the old one.
        previousIndex = list.getSelectedIndex();
        list.setSelectedIndex(newIndex);
        // The wrapper is refreshed from the element after the change so both hold the same
        // selection.
        target.updateFromElement(list);

        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
            // RefreshEvent is fired after CommandEvent, and only while enabled, so
            // listeners of either event already see the new index.
            getCommandManager().fireEvent(new RefreshEvent());
        }
    }

    @Override
    public void undo() {
        com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List) target.getElement();
        list.setSelectedIndex(previousIndex);
        target.updateFromElement(list);

        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
            getCommandManager().fireEvent(new RefreshEvent());
        }
    }
}
