/*
 * Turns a triangle's border painting on or off as an undoable command that doubles as the model
 * for the border control. Called on a prototype instance, getValue shows the triangle's current
 * flag. apply creates a command bound to the source proxy, but only when the chosen flag would
 * change something. execute records the old flag, applies the new one and updates the proxy from
 * the element. undo restores the recorded flag and updates the proxy again.
 */
package com.bridanor.foreui.command.triangle;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.element.Triangle;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.List;

public class TriangleBorderCommand extends AbstractCommand implements ControlModel {
    private ElementProxy item;

    private boolean paintBorder;
    /**
     * Captured by execute just before the new flag is written, and used by undo to restore it.
     */
    private boolean oldPaintBorder;

    public TriangleBorderCommand() {
        this(null, false);
    }


    public TriangleBorderCommand(ElementProxy item, boolean paintBorder) {
        this.item = item;
        this.paintBorder = paintBorder;
    }

    @Override
    public String getName() {
        return Messages.getString("command.triangle.paint.border");
    }

    @Override
    public Command apply(List<ElementProxy> selectedItems, List<ElementProxy> selectedLines, ElementProxy source, Object value) {
        if (isEnabledFor(selectedItems, selectedLines, source)) {
            Boolean borderState = (Boolean) value;
            Triangle element = (Triangle) source.getElement();
            // value must be a Boolean. A value equal to the current flag yields null, so choosing
            // false on a borderless triangle creates nothing.
            if (borderState.booleanValue() != element.isPaintBorder()) {
                return new TriangleBorderCommand(source, borderState.booleanValue());
            }
        }
        return null;
    }

    @Override
    public Object getValue(List<ElementProxy> selectedItems, List<ElementProxy> selectedLines, ElementProxy source) {
        if (isEnabledFor(selectedItems, selectedLines, source)) {
            Triangle element = (Triangle) source.getElement();
            return element.isPaintBorder();
        }

        return null;
    }

    @Override
    public void execute() {
        Triangle element = (Triangle) item.getElement();
        oldPaintBorder = element.isPaintBorder();
        element.setPaintBorder(paintBorder);
        // The proxy is refreshed from the changed element before any event is fired.
        item.updateFrom(element);
        if (isEnabled()) {
            getManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        Triangle element = (Triangle) item.getElement();
        element.setPaintBorder(oldPaintBorder);
        item.updateFrom(element);
        if (isEnabled()) {
            getManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public String getLabel() {
        return Messages.getString("tool.button.category.border");
    }

    @Override
    public boolean isEnabledFor(List<ElementProxy> selectedItems, List<ElementProxy> selectedLines, ElementProxy source) {
        if (source != null && source.getElement() instanceof Triangle) {
            return true;
        }
        return false;
    }
}
