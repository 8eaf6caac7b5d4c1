/*
 * Undoable command that turns border painting on or off for an IFrame element. It also acts as an
 * OptionSource, so an options panel can read the current flag and request a command when the user
 * changes it. createCommand returns a configured instance only when the new value differs. redo
 * then writes that value into the element and keeps the old one for undo. The no-argument instance
 * has a null wrapper, so on it only the query methods work, since they take the element as a
 * parameter.
 */
package com.bridanor.foreui.command.iframe;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.IFrame;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.Arrays;
import java.util.List;

public class SetPaintBorder extends AbstractCommand implements OptionSource {
    private ElementWrapper element;
    /**
     * Holds the flag the element had before the last redo; only redo sets it, so undo is correct
     * only after redo has run.
     */
    private boolean savedPaintBorder;
    private boolean paintBorder;

    public SetPaintBorder() {
        this(null, false);
    }

    public SetPaintBorder(ElementWrapper element, boolean paintBorder) {
        this.element = element;
        this.paintBorder = paintBorder;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.iframe.paint.border");
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> elements,
                                         List<ElementWrapper> selectedElements, ElementWrapper element,
                                         Object newValue) {
        // A null result means no change: either the element is not an IFrame, or the requested
        // flag matches the current one, e.g. asking for true while isPaintBorder() already returns
        // true.
        if (isApplicable(elements, selectedElements, element)) {
            Boolean boolValue = (Boolean) newValue;
            IFrame iframe = (IFrame) element.getElement();
            if (boolValue.booleanValue() != iframe.isPaintBorder()) {
                return new SetPaintBorder(element, boolValue.booleanValue());
            }
        }
        return null;
    }

    @Override
    public Object getValue(List<ElementWrapper> elements,
                           List<ElementWrapper> selectedElements, ElementWrapper element) {
        if (isApplicable(elements, selectedElements, element)) {
            IFrame iframe = (IFrame) element.getElement();
            return iframe.isPaintBorder();
        }
        return null;
    }

    @Override
    public void redo() {
        IFrame iframe = (IFrame) element.getElement();
        // Captured on every redo, so a redo after an undo re-reads the restored value before
        // applying the new one.
        savedPaintBorder = iframe.isPaintBorder();
        iframe.setPaintBorder(paintBorder);
        // Syncs the wrapper with the changed IFrame before any listeners are notified.
        element.updateFromElement(iframe);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
            // The border affects drawn output, so a RefreshEvent follows the CommandEvent. Both posts
            // are skipped while the command is disabled.
            getCommandManager().fireEvent(new RefreshEvent());
        }
    }

    @Override
    public void undo() {
        IFrame iframe = (IFrame) element.getElement();
        iframe.setPaintBorder(savedPaintBorder);
        element.updateFromElement(iframe);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
            getCommandManager().fireEvent(new RefreshEvent());
        }
    }

    @Override
    public String getCategory() {
        // Files this option under the "border" category, whereas SetScrolling uses "iframe".
        return "border";
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> elements,
                                List<ElementWrapper> selectedElements, ElementWrapper element) {
        // The two lists are ignored; applicability depends only on whether the single element
        // wraps an IFrame.
        if (element != null && element.getElement() instanceof IFrame) {
            return true;
        }
        return false;
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        // One-element, fixed-size list built from whatever element the wrapper currently holds.
        return Arrays.asList(new BaseElement[] { element.getElement() });
    }
}
