/*
 * Base for window-element commands: it supplies their category label and the enablement check that
 * each window subclass runs before casting the destination's element to Window in apply and
 * getValue.
 */
package com.bridanor.foreui.command.window;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.Window;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.List;

/**
 * 窗口命令
 */
public abstract class WindowCommand extends AbstractCommand implements ControlModel {

    public String getLabel() {
        return Messages.getString("tool.button.category.window");
    }

    /**
     * True only when destination is non-null and its element is a Window; the destination and
     * movable lists are ignored.
     */
    public boolean isEnabledFor(List<ElementProxy> destinationList, List<ElementProxy> movableList, ElementProxy destination) {
        if (destination == null) return false;
        if (destination.getElement() instanceof Window == false) {
            return false;
        }
        return true;
    }
}
