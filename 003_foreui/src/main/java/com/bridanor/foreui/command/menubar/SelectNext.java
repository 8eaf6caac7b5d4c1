/*
 * Moves a menu bar's selection one item forward as an undoable command, and clears it after the
 * last item. createCommand works out the target index once, from the bar's current selection and
 * item count, and stores it with the wrapper in a new instance. redo saves the prior index and
 * applies the target; undo restores the saved index. Both hand the bar back to the wrapper and,
 * when enabled, fire a command event.
 */
package com.bridanor.foreui.command.menubar;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.MenuBar;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class SelectNext extends MenuBarCommand {

    private int targetIndex;
    private int originalIndex;
    private ElementWrapper element;

    /**
     * createCommand and getValue read only their arguments, so they work on this prototype with no
     * wrapper.
     */
    public SelectNext() {
        this(null, -1);
    }

    public SelectNext(ElementWrapper element, int targetIndex) {
        this.element = element;
        this.targetIndex = targetIndex;
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper editingElement, Object value) {
        if (isApplicable(allElements, selectedElements, editingElement)) {
            // Example with three items: selection 1 gives 2, selection 2 gives -1, and -1 gives 0.
            // With no items the bound is -1, so the target is -1 whatever the selection.
            MenuBar bar = (MenuBar) editingElement.getElement();
            int selection = bar.getSelectedIndex();
            // past the last item the selection is cleared (-1)
            if (selection < bar.getMenuTexts().length - 1) {
                return new SelectNext(editingElement, selection + 1);
            } else {
                return new SelectNext(editingElement, -1);
            }
        }
        return null;
    }

    @Override
    public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper editingElement) {
        if (isApplicable(allElements, selectedElements, editingElement)) {
            MenuBar bar = (MenuBar) editingElement.getElement();
            return bar.getSelectedIndex();
        }
        return null;
    }

    @Override
    public void redo() {
        MenuBar bar = (MenuBar) element.getElement();
        // This is read at redo time, so undo returns to the index that was current just before the
        // last redo, not the one seen in createCommand.
        originalIndex = bar.getSelectedIndex();
        bar.setSelectedIndex(targetIndex);
        element.updateFromElement(bar);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        MenuBar bar = (MenuBar) element.getElement();
        // originalIndex is only set in redo; an undo with no earlier redo writes 0.
        bar.setSelectedIndex(originalIndex);
        element.updateFromElement(bar);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.menubar.select.next");
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return Arrays.asList(element.getElement());
    }
}
