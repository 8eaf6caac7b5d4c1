package com.bridanor.foreui.command.spinner;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.Spinner;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.ItemCommandProvider;

import java.util.List;

/**
 * Base command for spinner elements
 */
public abstract class SpinnerCommand extends AbstractCommand implements ItemCommandProvider {

    @Override
    public String getCategory() {
        return resourceBundle.getString("tool.button.category.spinner");
    }

    /**
     * @param items all items
     * @param selectedItems selected items
     * @param currentItem underlying item
     * @return true, if enabled
     */
    @Override
    public boolean isApplicable(List<PlotItem> items, List<PlotItem> selectedItems, PlotItem currentItem) {
        // Only the item under the cursor decides; items and selectedItems are ignored, and a null
        // currentItem gives false rather than an error.
        return currentItem != null && currentItem.getElement() instanceof Spinner;
    }
}
