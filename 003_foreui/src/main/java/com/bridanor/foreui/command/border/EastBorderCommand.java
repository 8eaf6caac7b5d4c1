/*
 * Turns painting of an element's east border on or off as an undoable command. A prototype without
 * a target reads the current element through getValue and builds a concrete command in
 * createCommand, but only when the requested flag differs from the element's present one. redo
 * must run before undo, because redo records the prior flag that undo writes back. Both push the
 * change into the wrapper and, when isEnabled() is true, fire a command event followed by a
 * refresh event.
 */
package com.bridanor.foreui.command.border;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.FourSidesBorderElement;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class EastBorderCommand extends BorderCommand {

    /**
     * Wrapper whose element is changed; null only in the prototype.
     */
    private ElementWrapper target;
    /**
     * Flag read by redo just before it overwrites it, and restored by undo; it stays false until
     * redo has run.
     */
    private boolean savedEast;
    /**
     * Flag that redo writes to the element.
     */
    private boolean paintEast;

    /**
     * Prototype with no target element. It only serves createCommand, getValue and getDescription,
     * because redo or undo would dereference the null target.
     */
    public EastBorderCommand() {
        this(null, false);
    }

    public EastBorderCommand(ElementWrapper target, boolean east) {
        this.target = target;
        this.paintEast = east;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.paint.border.east");
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements,
                                         List<ElementWrapper> selectedElements,
                                         ElementWrapper currentElement,
                                         Object value) {
        if (isApplicable(allElements, selectedElements, currentElement)) {
            // value is expected to be a non-null Boolean, because both the cast and the unboxing
            // below rely on it.
            Boolean val = (Boolean) value;
            FourSidesBorderElement element =
                (FourSidesBorderElement) currentElement.getElement();
            // Example: if the east border is already painted and value is true, null is returned
            // and nothing is recorded; a value of false yields a command that clears the flag.
            if (val.booleanValue() != element.isPaintBorderE()) {
                return new EastBorderCommand(currentElement, val.booleanValue());
            }
        }
        return null;
    }

    @Override
    public Object getValue(List<ElementWrapper> allElements,
                           List<ElementWrapper> selectedElements,
                           ElementWrapper currentElement) {
        // Null signals "not applicable", for example when there is no current element.
        if (isApplicable(allElements, selectedElements, currentElement)) {
            return Boolean.valueOf(((FourSidesBorderElement)
                                       currentElement.getElement()).isPaintBorderE());
        }
        return null;
    }

    @Override
    public void redo() {
        FourSidesBorderElement element =
            (FourSidesBorderElement) target.getElement();
        // Reading the flag on every redo keeps a redo after an undo correct, since it saves the
        // value that undo just restored.
        savedEast = element.isPaintBorderE();
        element.setPaintBorderE(paintEast);
        // Hands the changed element back to its wrapper so both stay in step.
        target.updateFromElement((BaseElement) element);

        // notify about the executed command and refresh the view
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
            getCommandManager().fireEvent(new RefreshEvent());
        }
    }

    @Override
    public void undo() {
        FourSidesBorderElement element =
            (FourSidesBorderElement) target.getElement();
        element.setPaintBorderE(savedEast);
        target.updateFromElement((BaseElement) element);

        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
            getCommandManager().fireEvent(new RefreshEvent());
        }
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        // Always a one-element, fixed-size list holding the target's element.
        return Arrays.asList(new BaseElement[]{target.getElement()});
    }
}
