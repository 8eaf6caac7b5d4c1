package com.bridanor.foreui.command.piechart;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.PieChart;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.BehaviorTreeModel.ElementCommandFilter;

import java.util.List;

/**
 * Base for pie chart commands. It files them under the chart category and applies only to a
 * non-null item whose element is a PieChart.
 */
public abstract class PieChartCommandBase extends AbstractCommand
		implements ElementCommandFilter {

	@Override
	public String getCategory() {
		return resourceBundle.getString("tool.button.category.chart");
	}

	@Override
	public boolean isApplicable(List<PlotItem> selectionList,
			List<PlotItem> currentLayerSelection, PlotItem item) {
		if (item != null && item.getElement() instanceof PieChart) {
			return true;
		}
		return false;
	}

}
