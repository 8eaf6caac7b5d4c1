/*
 * Abstract base for balloon commands, giving them the shared balloon category label and the rule
 * for when they apply.
 */
package com.bridanor.foreui.command.balloon;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.Balloon;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.List;

public abstract class BalloonCommand extends AbstractCommand implements ControlModel {
    @Override
    public String getLabel() {
        return Messages.getString("tool.button.category.balloon");
    }

    @Override
    public boolean isEnabledFor(List<ElementProxy> selectedItems, List<ElementProxy> selectedLines, ElementProxy source) {
        // A null source or any non-balloon element disables the command, and the selection lists
        // are not looked at.
        if (source != null && source.getElement() instanceof Balloon) {
            return true;
        }
        return false;
    }
}
