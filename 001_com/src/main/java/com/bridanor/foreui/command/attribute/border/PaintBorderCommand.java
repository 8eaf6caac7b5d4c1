/*
 * Shared base for the four per-side border toggles, giving them the border category and one
 * applicability rule: the marquee-active item's element must support borders on four separate
 * sides.
 */
package com.bridanor.foreui.command.attribute.border;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.intf.FourSidesBorderElement;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.PropertyControl;

import java.util.List;

/**
 * 绘制边框属性基类
 */
public abstract class PaintBorderCommand extends AbstractCommand implements PropertyControl {
    @Override
    public String getCategory() {
        return resourceBundle.getString("tool.button.category.border");
    }

    @Override
    public boolean isApplicable(List<PlotItem> selectedItems, List<PlotItem> selectedParent,
                                PlotItem marqueeActiveItem) {
        // Only the marquee-active item counts; the selection lists are ignored, so each side
        // command acts on that single element.
        if (null != marqueeActiveItem && marqueeActiveItem.getElement() instanceof FourSidesBorderElement) {
            return true;
        }
        return false;
    }
}
