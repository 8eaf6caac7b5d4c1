/*
 * Base class for menu commands that also serve as control models. It supplies the shared menu
 * category label. It enables a command only when the focused item wraps a Menu element.
 */
package com.bridanor.foreui.command.menu;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.Menu;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.List;

/**
 * メニュー関連のコマンドのスーパークラスです。
 */
abstract public class MenuCommand extends AbstractCommand implements ControlModel {

    /**
     * ラベルを返します。
     */
    public String getLabel() {
        return messages.getString("tool.button.category.menu");
    }

    /**
     * The selected and items lists are ignored. A null item gives false, so subclasses that check
     * this first can cast item.getElement() to Menu safely.
     */
    public boolean isEnabledFor(List<ElementProxy> selected, List<ElementProxy> items, ElementProxy item) {
        if (item != null && item.getElement() instanceof Menu) {
            return true;
        }

        return false;
    }

}
