/*
 * Shared base for bar chart commands: it supplies their category label and limits them to a
 * current item whose element is a BarChart. The item list and the selection are ignored by this
 * check.
 */
package com.bridanor.foreui.command.voidsuper;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.BarChart;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.BehaviorTreeModel;

import java.util.List;

/**
 * 柱状图命令
 * 
 */
public abstract class BarChartCommand extends AbstractCommand implements BehaviorTreeModel {

    @Override
    public String getCategory() {
        return Messages.getString("tool.button.category.chart");
    }

    @Override
    public boolean isApplicable(List<PlotItem> items, List<PlotItem> selectedItems, PlotItem currentItem) {
        // A null current item makes every bar chart command inapplicable.
        if (currentItem != null) {
            return (currentItem.getElement() instanceof BarChart);
        }
        return false;
    }

}
