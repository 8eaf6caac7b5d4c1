/*
 * Base for list-element commands: it supplies the shared category label and the enablement check
 * that every list subclass runs first in apply and getValue, so those subclasses can cast the
 * destination's element to the data-model List.
 */
package com.bridanor.foreui.command.list;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.List;

/**
 * 列表指令
 */
public abstract class ListCommand extends AbstractCommand implements ControlModel {

    public String getLabel() {
        return Messages.getString("tool.button.category.list");
    }

    /**
     * True only when destination is non-null and wraps a data-model List element; the two proxy
     * lists are not consulted.
     */
    public boolean isEnabledFor(List<ElementProxy> destinationList, List<ElementProxy> movableList, ElementProxy destination) {
        if (destination == null) return false;
        if (destination.getElement() instanceof com.bridanor.foreui.data.element.List == false) {
            return false;
        }
        return true;
    }
}
