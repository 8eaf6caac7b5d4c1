/*
 * Moves a tab container's selection one tab toward the start as an undoable command, and as an
 * option source offers such a command only when a tab exists before the current one. Redo records
 * the selected index and, when there are tabs and that index is above 0, selects the one before
 * it. Undo restores the recorded index, but only once a redo has chosen a new selection. For
 * example, with tab 2 selected, redo selects 1 and undo selects 2 again. Events go out through the
 * command manager only while the command is enabled.
 */
package com.bridanor.foreui.command.tabs;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Tabs;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.Arrays;
import java.util.List;

public class SelectPreviousTabCommand
    extends AbstractCommand
    implements OptionSource
{
    private ElementWrapper tabElement;
    /**
     * Both indices start at -1; selectedIndex stays there until a redo actually moves the
     * selection.
     */
    private int previousIndex = -1;
    private int selectedIndex = -1;

    /**
     * Prototype without a target, used only through the OptionSource methods.
     */
    public SelectPreviousTabCommand() {
        this(null);
    }

    public SelectPreviousTabCommand(ElementWrapper tabElement) {
        this.tabElement = tabElement;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.tabs.select.prev"); //$NON-NLS-1$
    }

    @Override
    public void redo() {
        Tabs tabs = (Tabs) tabElement.getElement();
        int length = tabs.getTabText()
            .length;
        // Recorded before the guard, so it is overwritten even when the move is refused.
        previousIndex = tabs.getSelectedIndex();

        // The first tab (index 0) or an empty tab list has no previous tab; the selection is left
        // alone and the refusal is logged.
        if (length > 0 && previousIndex > 0) {
            selectedIndex = previousIndex - 1;
            tabs.setSelectedIndex(selectedIndex);
            tabElement.updateFromElement(tabs);
            if (isEnabled()) {
                getCommandManager()
                    .fireEvent(new CommandEvent(this));
            }
        } else {
            LOG.error("Can not select previous tab."); //$NON-NLS-1$
        }
    }

    @Override
    public void undo() {
        // A -1 here means no redo has moved the selection, so undo only logs.
        if (selectedIndex != -1) {
            Tabs tabs = (Tabs) tabElement.getElement();
            tabs.setSelectedIndex(previousIndex);
            tabElement.updateFromElement(tabs);
            if (isEnabled()) {
                getCommandManager()
                    .fireEvent(new CommandEvent(this));
            }
        } else {
            LOG.error("Can not undo select previous tab."); //$NON-NLS-1$
        }
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> elements,
            List<ElementWrapper> selectedElements,
            ElementWrapper affectedElement,
            Object value) {
        if (isApplicable(elements, 
            selectedElements, 
            affectedElement)) {
            Tabs tabs = (Tabs) affectedElement.getElement();
            // Same test as redo, so a command is offered only when it could succeed on the
            // element's state at that moment.
            if (tabs.getTabText()
                .length > 0 && tabs.getSelectedIndex() > 0) {
                return new SelectPreviousTabCommand(affectedElement);
            }
        }
        return null;
    }

    @Override
    public String getCategory() {
        return "tabs"; //$NON-NLS-1$
    }

    @Override
    public Object getValue(List<ElementWrapper> elements,
            List<ElementWrapper> selectedElements,
            ElementWrapper affectedElement) {
        // Selecting a previous tab carries no value to show, so null is returned.
        return null;
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> elements,
            List<ElementWrapper> selectedElements,
            ElementWrapper affectedElement) {
        if (affectedElement != null
            && affectedElement.getElement() instanceof Tabs) {
            return true;
        }
        return false;
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        // A one-item list with the targeted element.
        return Arrays.asList(tabElement.getElement());
    }
}
