/*
 * Toggles whether a rectangle paints its border, as an undoable command tied to a plot-area
 * control. The no-argument instance, with no proxy and paintBorder false, is the control model.
 * Its getValue reports the candidate's current border flag as a Boolean. Its apply compares a new
 * Boolean from the control with that flag and returns a command bound to the candidate only when
 * they differ. execute stores the previous flag, applies the new one and refreshes the proxy; undo
 * restores the stored flag.
 */
package com.bridanor.foreui.command.rectangle;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.CommandHistory.CommandEvent;
import com.bridanor.foreui.data.element.Rectangle;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.PlotActionTarget;

import java.util.List;

public class RectanglePaintBorderCommand extends AbstractCommand
        implements
        PlotActionTarget.ControlModel {

    private ElementProxy proxy;
    private boolean paintBorder;
    /**
     * Set only by execute, so undo relies on execute having run first.
     */
    private boolean oldBorder;

    public RectanglePaintBorderCommand() {
        this(null, false);
    }

    public RectanglePaintBorderCommand(ElementProxy proxy, boolean border) {
        super();
        this.proxy = proxy;
        this.paintBorder = border;
    }

    @Override
    public String getName() {
        return Messages.getString("command.rectangle.paint.border"); //$NON-NLS-1$
    }

    @Override
    public Command apply(
            List<ElementProxy> selection,
            List<ElementProxy> allElements,
            ElementProxy candidate,
            Object value) {
        if (isEnabledFor(selection, allElements, candidate)) {
            // value must be a Boolean; if the rectangle already paints its border and value is
            // true, the result is null and no command is made, while false yields a command that
            // turns the border off.
            Boolean select = (Boolean) value;
            Rectangle oval = (Rectangle) candidate.getElement();
            if (select.booleanValue() != oval.isPaintBorder()) {
                return new RectanglePaintBorderCommand(
                        candidate,
                        select.booleanValue());
            }

        }
        return null;
    }

    @Override
    public Object getValue(
            List<ElementProxy> selection,
            List<ElementProxy> allElements,
            ElementProxy candidate) {
        if (isEnabledFor(selection, allElements, candidate)) {
            Rectangle oval = (Rectangle) candidate.getElement();
            return Boolean.valueOf(oval.isPaintBorder());
        } else {
            return null;
        }
    }

    @Override
    public void execute() {
        Rectangle oval = (Rectangle) proxy.getElement();
        this.oldBorder = oval.isPaintBorder();
        oval.setPaintBorder(this.paintBorder);
        proxy.updateFrom(oval);
        if (isEnabled()) {
            getManager().log(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        Rectangle oval = (Rectangle) proxy.getElement();
        oval.setPaintBorder(this.oldBorder);
        proxy.updateFrom(oval);
        if (isEnabled()) {
            getManager().log(new CommandEvent(this));
        }
    }

    @Override
    public String getLabel() {
        return Messages.getString("tool.button.category.border"); //$NON-NLS-1$
    }

    /**
     * Only the element type is checked; selection and allElements do not affect the result.
     */
    @Override
    public boolean isEnabledFor(
            List<ElementProxy> selection,
            List<ElementProxy> allElements,
            ElementProxy candidate) {
        if (candidate == null) {
            return false;
        }
        if (!(candidate.getElement() instanceof Rectangle)) {
            return false;
        }
        return true;
    }

}
