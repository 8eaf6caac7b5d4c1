/*
 * Changes a rectangle's corner radius as an undoable command driven by a plot-area control. The
 * no-argument instance, with no proxy and radius 0, serves as the control model. Its getValue
 * reports the candidate's current radius for display, and its apply turns a new control value into
 * a command bound to that candidate. execute remembers the old radius, writes the new one and
 * refreshes the proxy from the element; undo writes the remembered radius back.
 */
package com.bridanor.foreui.command.rectangle;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.CommandHistory.CommandEvent;
import com.bridanor.foreui.data.element.Rectangle;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.PlotActionTarget;

import java.util.List;

public class RectangleCornerRadiusCommand extends AbstractCommand
        implements
        PlotActionTarget.ControlModel {

    /**
     * Proxy of the rectangle this command edits; it is null on the control-model instance, so
     * execute and undo need an instance created by apply.
     */
    private ElementProxy proxy;
    private int radius;
    private int oldRadius;

    public RectangleCornerRadiusCommand() {
        this(null, 0);
    }

    public RectangleCornerRadiusCommand(ElementProxy proxy, int radius) {
        super();
        this.proxy = proxy;
        this.radius = radius;
    }

    @Override
    public String getName() {
        return Messages.getString("command.rectangle.corner.radius"); //$NON-NLS-1$
    }

    @Override
    public Command apply(
            List<ElementProxy> selection,
            List<ElementProxy> allElements,
            ElementProxy candidate,
            Object value) {
        if (isEnabledFor(selection, allElements, candidate)) {
            // value must be an Integer; with a current radius of 4, a value of 4 returns null so
            // no command is produced, while 8 returns a command that sets 8.
            Integer select = (Integer) value;
            Rectangle r = (Rectangle) candidate.getElement();
            if (select.intValue() != r.getCornerRadius()) {
                return new RectangleCornerRadiusCommand(
                        candidate,
                        select.intValue());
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
            Rectangle r = (Rectangle) candidate.getElement();
            return Integer.valueOf(r.getCornerRadius());
        } else {
            return null;
        }
    }

    @Override
    public void execute() {
        Rectangle r = (Rectangle) proxy.getElement();
        // oldRadius is read before the write so undo can restore it; the event is logged only when
        // isEnabled() is true.
        this.oldRadius = r.getCornerRadius();
        r.setCornerRadius(this.radius);
        proxy.updateFrom(r);
        if (isEnabled()) {
            getManager().log(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        Rectangle r = (Rectangle) proxy.getElement();
        r.setCornerRadius(this.oldRadius);
        proxy.updateFrom(r);
        if (isEnabled()) {
            getManager().log(new CommandEvent(this));
        }
    }

    @Override
    public String getLabel() {
        return Messages.getString("tool.button.category.arc"); //$NON-NLS-1$
    }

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
