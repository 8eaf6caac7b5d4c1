/*
 * Sets a balloon's orientation as an undoable command and also acts as the model for the
 * orientation control. The no-arg instance works as a prototype. getValue reads the current
 * orientation for display, and apply builds a new command bound to the source proxy and the chosen
 * value. execute saves the old orientation, writes the new one and refreshes the proxy from the
 * element. undo writes the saved value back.
 */
package com.bridanor.foreui.command.balloon;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.element.Balloon;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.List;

public class BalloonOrientationCommand extends AbstractCommand implements ControlModel {
    private ElementProxy item;
    /**
     * -1 marks an unset value. The no-arg constructor pairs it with a null item, so that instance
     * cannot be executed.
     */
    private int orientation = -1;
    /**
     * Stays -1 until execute runs, which lets undo spot a command that was never executed.
     */
    private int oldOrientation = -1;

    public BalloonOrientationCommand() {
        this(null, -1);
    }

    public BalloonOrientationCommand(ElementProxy item, int orientation) {
        this.item = item;
        this.orientation = orientation;
    }

    @Override
    public String getName() {
        return Messages.getString("command.balloon.orientation");
    }

    @Override
    public void execute() {
        Balloon element = (Balloon) item.getElement();
        oldOrientation = element.getOrientation();
        element.setOrientation(orientation);
        item.updateFrom(element);
        // The event goes to the manager only while the command is enabled, but the element is
        // changed either way.
        if (isEnabled()) {
            getManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        if (oldOrientation != -1) {
            Balloon element = (Balloon) item.getElement();
            element.setOrientation(oldOrientation);
            item.updateFrom(element);
            if (isEnabled()) {
                getManager().fireEvent(new CommandEvent(this));
            }
        } else {
            log.error("Can not undo setting balloon's orientation.");
        }
    }

    @Override
    public Command apply(List<ElementProxy> selectedItems, List<ElementProxy> selectedLines, ElementProxy source, Object value) {
        if (isEnabledFor(selectedItems, selectedLines, source)) {
            // value must be an Integer. Another type throws ClassCastException, and null fails on
            // unboxing.
            return new BalloonOrientationCommand(source, ((Integer) value).intValue());
        }
        return null;
    }

    @Override
    public String getLabel() {
        return Messages.getString("tool.button.category.balloon");
    }

    @Override
    public Object getValue(List<ElementProxy> selectedItems, List<ElementProxy> selectedLines, ElementProxy source) {
        if (source != null && source.getProxyElement() instanceof Balloon) {
            return ((Balloon) source.getProxyElement()).getOrientation();
        }
        // -1 means no balloon sits under the source, the same value used for an unset orientation.
        return -1;
    }

    @Override
    public boolean isEnabledFor(List<ElementProxy> selectedItems, List<ElementProxy> selectedLines, ElementProxy source) {
        if (source != null && source.getElement() instanceof Balloon) {
            return true;
        }
        return false;
    }
}
