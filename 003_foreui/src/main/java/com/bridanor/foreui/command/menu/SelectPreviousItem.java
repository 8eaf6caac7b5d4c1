/*
 * Undoable command that moves a Menu element's selection to the previous item, skipping entries
 * that Menu.isSeparator accepts, with -1 meaning no selection. createCommand works out the target
 * index from the menu's current state, and redo applies it while keeping the old index for undo.
 */
package com.bridanor.foreui.command.menu;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Menu;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class SelectPreviousItem extends MenuCommand {
    private ElementWrapper wrapper;
    /**
     * Only redo sets this; undo relies on it, so undo must come after redo.
     */
    private int savedIndex;
    /**
     * Fixed when the command is created and not recomputed on redo, so a redo replays the same
     * index even if the items have changed since.
     */
    private int targetIndex;

    public SelectPreviousItem() {
        this(null, -1);
    }

    public SelectPreviousItem(ElementWrapper wrapper, int targetIndex) {
        this.wrapper = wrapper;
        this.targetIndex = targetIndex;
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> elements,
                                         List<ElementWrapper> selectedElements, ElementWrapper element,
                                         Object newValue) {
        // newValue is not used; the target comes from the menu alone, and an applicable element
        // always yields a command.
        if (isApplicable(elements, selectedElements, element)) {
            Menu menu = (Menu) element.getElement();
            int currentIndex = menu.getSelectedIndex();
            List items = menu.getItemStrings();
            int size = items.size();
            // Walks back from the item before the current one and stops at the first
            // non-separator, or at -1 when none remains. For example, with items A, separator, B
            // and index 2 selected, the result is 0; with index 0 selected, it is -1. When nothing
            // is selected (-1), the loop never runs and the last index, size - 1, is chosen.
            for (int i = currentIndex - 1; i >= -1; i--) {
                if (i == -1 || !Menu.isSeparator((String) items.get(i))) {
                    return new SelectPreviousItem(element, i);
                }
            }
            // wrap around
            return new SelectPreviousItem(element, size - 1);
        } else {
            return null;
        }

    }

    @Override
    public Object getValue(List<ElementWrapper> elements,
                           List<ElementWrapper> selectedElements, ElementWrapper element) {
        if (isApplicable(elements, selectedElements, element)) {
            Menu menu = (Menu) element.getElement();
            return menu.getSelectedIndex();
        } else {
            return null;
        }
    }

    @Override
    public void redo() {
        Menu menu = (Menu) wrapper.getElement();
        savedIndex = menu.getSelectedIndex();
        // targetIndex may be -1, which clears the selection.
        menu.setSelectedIndex(targetIndex);
        wrapper.updateFromElement(menu);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        Menu menu = (Menu) wrapper.getElement();
        menu.setSelectedIndex(savedIndex);
        wrapper.updateFromElement(menu);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.menu.select.prev");
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return Arrays.asList(new BaseElement[] { wrapper.getElement() });
    }
}
