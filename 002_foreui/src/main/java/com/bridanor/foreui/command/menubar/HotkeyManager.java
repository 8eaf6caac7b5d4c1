/*
 * Shared base for menu bar commands that gates them on the element kind: isEnabledFor accepts a
 * candidate only when its element is a MenuBar, so subclasses can safely cast
 * candidate.getElement() to MenuBar after that check. getLabel supplies the common menubar
 * category text.
 */
package com.bridanor.foreui.command.menubar;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.MenuBar;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.PlotActionTarget;

import java.util.List;

public abstract class HotkeyManager extends AbstractCommand
        implements
        PlotActionTarget.ControlModel {

    @Override
    public String getLabel() {
        return Messages.getString("tool.button.category.menubar"); //$NON-NLS-1$
    }

    @Override
    public boolean isEnabledFor(
            List<ElementProxy> selection,
            List<ElementProxy> allElements,
            ElementProxy candidate) {
        if (candidate == null) {
            return false;
        }
        if (!(candidate.getElement() instanceof MenuBar)) {
            return false;
        }
        return true;
    }

}
