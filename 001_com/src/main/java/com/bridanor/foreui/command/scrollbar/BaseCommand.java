package com.bridanor.foreui.command.scrollbar;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.ScrollBar;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.ItemCommandProvider;

import java.util.List;

/**
 * Base command for scroll bar elements
 */
public abstract class BaseCommand extends AbstractCommand implements ItemCommandProvider {

    @Override
    public String getCategory() {
        return resourceBundle.getString("tool.button.category.scrollbar");
    }

    /**
     * @param items all items
     * @param selectedItems selected items
     * @param currentItem underlying item
     * @return true, if enabled
     */
    @Override
    public boolean isApplicable(List<PlotItem> items, List<PlotItem> selectedItems, PlotItem currentItem) {
        // Only the item under the cursor decides; items and selectedItems are ignored. A null
        // currentItem gives false, so every scroll bar command's createCommand returns null for
        // it.
        return currentItem != null && currentItem.getElement() instanceof ScrollBar;
    }
}
