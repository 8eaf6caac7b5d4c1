/*
 * Undoable command that sets the scrolling mode string of an IFrame element. It also serves as an
 * OptionSource that reports the current mode and creates a command when an options control
 * supplies a new one. Values are compared with equals, so only a differing string yields a
 * command. redo stores the previous string, and undo writes it back.
 */
package com.bridanor.foreui.command.iframe;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.IFrame;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.Arrays;
import java.util.List;

public class SetScrolling extends AbstractCommand implements OptionSource {
    private ElementWrapper element;
    /**
     * Null until redo runs; undo restores whatever redo captured, so undo must follow a redo.
     */
    private String savedScrolling;
    private String scrolling;

    public SetScrolling() {
        // Default mode for the unbound instance, which has no wrapper and only serves the query
        // methods.
        this(null, "auto");
    }

    public SetScrolling(ElementWrapper element, String scrolling) {
        this.element = element;
        this.scrolling = scrolling;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.iframe.scrolling");
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> elements,
                                         List<ElementWrapper> selectedElements, ElementWrapper element,
                                         Object newValue) {
        if (isApplicable(elements, selectedElements, element)) {
            // The new value must be a String; the comparison is case-sensitive, so "Auto" offered
            // against a stored "auto" counts as a change and produces a command.
            String stringValue = (String) newValue;
            IFrame iframe = (IFrame) element.getElement();
            if (!stringValue.equals(iframe.getScrolling())) {
                return new SetScrolling(element, stringValue);
            }
        }
        return null;
    }

    @Override
    public Object getValue(List<ElementWrapper> elements,
                           List<ElementWrapper> selectedElements, ElementWrapper element) {
        if (isApplicable(elements, selectedElements, element)) {
            IFrame iframe = (IFrame) element.getElement();
            return iframe.getScrolling();
        }
        return null;
    }

    @Override
    public void redo() {
        IFrame iframe = (IFrame) element.getElement();
        // Saved just before the overwrite, so a redo followed by an undo returns the exact
        // previous string.
        savedScrolling = iframe.getScrolling();
        iframe.setScrolling(scrolling);
        element.updateFromElement(iframe);
        if (isEnabled()) {
            // Unlike SetPaintBorder, only an CommandEvent is posted, with no RefreshEvent.
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        IFrame iframe = (IFrame) element.getElement();
        iframe.setScrolling(savedScrolling);
        // Resyncs the wrapper with the restored value before listeners hear of it.
        element.updateFromElement(iframe);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public String getCategory() {
        // Listed under the "iframe" category, unlike the border flag, which uses "border".
        return "iframe";
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> elements,
                                List<ElementWrapper> selectedElements, ElementWrapper element) {
        // Only the element argument matters; the lists are never consulted.
        if (element != null && element.getElement() instanceof IFrame) {
            return true;
        }
        return false;
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return Arrays.asList(new BaseElement[] { element.getElement() });
    }
}
