/*
 * Changes the title height of a tab container as an undoable command, and also acts as an option
 * source that builds such commands. createCommand checks that the affected wrapper holds a Tabs
 * element and creates a new instance carrying that wrapper and the requested height. On that
 * instance, redo records the current height, applies the new one and refreshes the wrapper; undo
 * puts back the recorded height. Listeners hear about either step through the command manager only
 * while the command is enabled. Redo has to run before undo, because the recorded height starts at
 * -1 and undo refuses to act on it.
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

public class ChangeTabTitleHeightCommand
    extends AbstractCommand
    implements OptionSource
{
    private ElementWrapper tabElement;
    /**
     * -1 marks "no height recorded yet"; undo checks for it.
     */
    private int previousTitleHeight = -1;
    private int newTitleHeight = -1;

    /**
     * Prototype with no target, used through the OptionSource methods; calling redo, undo or
     * getAffectedElements on it dereferences a null wrapper.
     */
    public ChangeTabTitleHeightCommand() {
        this(null, -1);
    }

    public ChangeTabTitleHeightCommand(ElementWrapper tabElement, int newTitleHeight) {
        this.tabElement = tabElement;
        this.newTitleHeight = newTitleHeight;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.tabs.title.height");
    }

    @Override
    public void redo() {
        Tabs tabs = (Tabs) tabElement.getElement();
        // Captured on every redo, so undo returns to the height the element had just before the
        // latest redo.
        previousTitleHeight = tabs.getTitleHeight();
        tabs.setTitleHeight(newTitleHeight);
        // The wrapper is refreshed from the changed element before listeners are told, so they see
        // the new state.
        tabElement.updateFromElement(tabs);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        // Still -1 means redo never ran, so there is nothing to restore and the step is only
        // logged.
        if (previousTitleHeight != -1) {
            Tabs tabs = (Tabs) tabElement.getElement();
            tabs.setTitleHeight(previousTitleHeight);
            tabElement.updateFromElement(tabs);
            if (isEnabled()) {
                getCommandManager().fireEvent(new CommandEvent(this));
            }
        } else {
            LOG.error("Can not undo changing tab title height");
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
            // The value has to be an Integer: another type throws ClassCastException and null
            // throws NullPointerException on unboxing.
            return new ChangeTabTitleHeightCommand(affectedElement, 
                ((Integer) value).intValue());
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
        if (affectedElement != null
            && affectedElement.getElement() instanceof Tabs) {
            return ((Tabs) affectedElement.getElement())
                .getTitleHeight();
        }
        // -1 is returned when there is no Tabs element to read from.
        return -1;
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
        // A one-item list holding the element inside the wrapper this command targets.
        return Arrays.asList(tabElement.getElement());
    }
}
