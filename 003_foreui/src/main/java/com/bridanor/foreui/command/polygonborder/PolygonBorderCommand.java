/*
 * Turns a polygon element's border painting on or off as an undoable command, and also acts as an
 * option source for the "border" category. createCommand checks that the given element wraps a
 * Polygon and returns a new command only when the requested Boolean differs from the polygon's
 * current flag; otherwise it returns null. redo saves the current flag in oldPaintBorder before
 * applying the new one, so undo must follow a redo to restore the right value. Both steps sync the
 * wrapper and, when enabled, fire a CommandEvent followed by a RefreshEvent.
 */
package com.bridanor.foreui.command.polygonborder;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Polygon;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.Arrays;
import java.util.List;

/**
 * Command that switches whether a polygon paints its border.
 */
public class PolygonBorderCommand extends AbstractCommand implements OptionSource {

    private ElementWrapper element;

    /**
     * Set by redo. Before the first redo it is false, so an undo without a prior redo sets the
     * border flag to false.
     */
    private boolean oldPaintBorder;

    private boolean paintBorder;

    public PolygonBorderCommand() {
        // Leaves element null. Such an instance can serve createCommand, getValue and isApplicable, but
        // redo, undo and getAffectedElements dereference element and would throw.
        this(null, false);
    }

    public PolygonBorderCommand(ElementWrapper element, boolean paintBorder) {
        this.element = element;
        this.paintBorder = paintBorder;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.polygon.paint.border");
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> elements, List<ElementWrapper> otherElements,
                                 ElementWrapper element, Object value) {
        if (isApplicable(elements, otherElements, element)) {
            // The cast throws ClassCastException for a value that is not a Boolean.
            Boolean b = (Boolean) value;
            Polygon polygon = (Polygon) element.getElement();
            // only create a command when the value actually changes
            if (b != polygon.isPaintBorder()) {
                return new PolygonBorderCommand(element, b);
            }
        }
        return null;
    }

    @Override
    public Object getValue(List<ElementWrapper> elements, List<ElementWrapper> otherElements,
                              ElementWrapper element) {
        // Reuses isApplicable so the cast below only runs on a Polygon; with no element or a
        // non-polygon it returns null.
        if (isApplicable(elements, otherElements, element)) {
            return ((Polygon) element.getElement()).isPaintBorder();
        }
        return null;
    }

    @Override
    public void redo() {
        // Casts without checking, relying on createCommand having built this command only for a
        // Polygon; a non-Polygon element would throw ClassCastException here.
        Polygon polygon = (Polygon) element.getElement();
        // Recaptured on every redo, so a redo after an undo still remembers the state it replaced.
        oldPaintBorder = polygon.isPaintBorder();
        polygon.setPaintBorder(paintBorder);
        element.updateFromElement(polygon);

        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
            // The RefreshEvent always follows the CommandEvent, in the same order on redo and
            // undo.
            getCommandManager().fireEvent(new RefreshEvent());
        }
    }

    @Override
    public void undo() {
        Polygon polygon = (Polygon) element.getElement();
        // Restores the flag saved by the most recent redo.
        polygon.setPaintBorder(oldPaintBorder);
        element.updateFromElement(polygon);

        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
            getCommandManager().fireEvent(new RefreshEvent());
        }
    }

    @Override
    public String getCategory() {
        return "border";
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> elements, List<ElementWrapper> otherElements, ElementWrapper element) {
        if (element != null && element.getElement() instanceof Polygon) {
            return true;
        }
        return false;
    }

    /**
     * The elements that this command operates on.
     * 
     * @return -
     */
    @Override
    public List<BaseElement> getAffectedElements() {
        // Returns a fixed-size one-element list, and throws when element is null, as it is after
        // the no-argument constructor.
        return Arrays.asList(element.getElement());
    }
}
