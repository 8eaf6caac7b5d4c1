/*
 * Sets a menu bar's selected index to a value supplied by the caller, as an undoable command. A
 * no-argument instance acts as a factory. createCommand checks that the editing element wraps a
 * MenuBar, then returns a new instance bound to that wrapper and the integer value. getValue
 * reports the bar's current index. redo records the current index before writing the target, so
 * undo restores the index that was in place at the last redo. Both push the bar back into the
 * wrapper and, when enabled, fire a command event followed by a refresh event.
 */
package com.bridanor.foreui.command.menubar;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.MenuBar;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class ChangeSelection extends MenuBarCommand {

    private int targetIndex;
    /**
     * Written only by redo, so an undo with no earlier redo restores the int default of 0.
     */
    private int originalIndex;
    private ElementWrapper element;

    public ChangeSelection() {
        this(null, 0);
    }

    /**
     * createCommand builds its instances with this constructor; the no-argument one leaves the
     * wrapper null.
     */
    public ChangeSelection(ElementWrapper element, int targetIndex) {
        this.element = element;
        this.targetIndex = targetIndex;
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper editingElement, Object value) {
        if (isApplicable(allElements, selectedElements, editingElement)) {
            // value must be an Integer: null fails on unboxing, and another type fails the cast. The
            // index range is not checked here.
            return new ChangeSelection(editingElement, (Integer) value);
        }
        return null;
    }

    @Override
    public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper editingElement) {
        if (isApplicable(allElements, selectedElements, editingElement)) {
            return ((MenuBar) editingElement.getElement()).getSelectedIndex();
        }
        return null;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.menubar.change.selection");
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return Arrays.asList(element.getElement());
    }

    @Override
    public void redo() {
        MenuBar bar = (MenuBar) element.getElement();
        // The old index is captured here rather than at construction, so a redo after an undo, or
        // after other edits, saves whatever index is current just before it runs.
        originalIndex = bar.getSelectedIndex();
        bar.setSelectedIndex(targetIndex);
        element.updateFromElement(bar);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
            // Unlike SelectNext and SelectPrevious, this command also fires a RefreshEvent after
            // the CommandEvent.
            getCommandManager().fireEvent(new RefreshEvent());
        }
    }

    @Override
    public void undo() {
        MenuBar bar = (MenuBar) element.getElement();
        bar.setSelectedIndex(originalIndex);
        element.updateFromElement(bar);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
            getCommandManager().fireEvent(new RefreshEvent());
        }
    }
}
