/*
 * Moves a menu bar's selection one item back as an undoable command. Stepping back from the first
 * item clears the selection, and stepping back from no selection wraps to the last item.
 * createCommand fixes the target from the bar's current selection and item count and binds it to
 * the wrapper in a new instance. redo saves the prior index before applying the target, and undo
 * restores it. Both hand the bar back to the wrapper and, when enabled, fire a command event.
 */
package com.bridanor.foreui.command.menubar;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.MenuBar;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class SelectPrevious extends MenuBarCommand {

    private int targetIndex;
    private int originalIndex;
    private ElementWrapper element;

    /**
     * createCommand and getValue use only their arguments, so this wrapper-less prototype can
     * serve them.
     */
    public SelectPrevious() {
        this(null, -1);
    }

    public SelectPrevious(ElementWrapper element, int targetIndex) {
        this.element = element;
        this.targetIndex = targetIndex;
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper editingElement, Object value) {
        if (isApplicable(allElements, selectedElements, editingElement)) {
            MenuBar bar = (MenuBar) editingElement.getElement();
            // Example with three items: selection 2 gives 1, 0 gives -1, and -1 wraps to 2. With
            // no items, -1 gives -1. A selection above the range is not clamped, so 5 gives 4.
            int itemsCount = bar.getMenuTexts().length;
            int selection = bar.getSelectedIndex();
            // from the first item this steps to -1 (no selection); from no selection it wraps to the last item
            if (selection >= 0) {
                return new SelectPrevious(editingElement, selection - 1);
            } else {
                return new SelectPrevious(editingElement, itemsCount - 1);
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
        // Captured on each redo, so a redo following an undo saves whatever index is current at
        // that moment.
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
        // Only redo fills originalIndex, so undo has to follow a redo; otherwise it sets the index
        // to 0.
        bar.setSelectedIndex(originalIndex);
        element.updateFromElement(bar);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.menubar.select.prev");
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return Arrays.asList(element.getElement());
    }
}
