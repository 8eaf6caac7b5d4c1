/*
 * Describes a random-data line-count setting, in the chart category, for items whose element is a
 * LineChart. Only isApplicable, getDescription and getCategory carry logic; createCommand and
 * getValue return null, and execute and undo leave the chart as it is.
 */
package com.bridanor.foreui.command.element;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.LineChart;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.CommandSource;

import java.util.List;

public class LineChartCommand extends AbstractCommand implements CommandSource {

	@Override
	public Command createCommand(List<PlotItem> l, List<PlotItem> seleted, PlotItem item, Object value) {
		return null;
	}

	@Override
	public Object getValue(List<PlotItem> l, List<PlotItem> seleted, PlotItem item) {
		return null;
	}

	@Override
	public void execute() {
	}

	@Override
	public void undo() {
	}

	/**
	 * A null item, or one holding any element other than a LineChart, gives false.
	 */
	@Override
	public boolean isApplicable(List<PlotItem> l, List<PlotItem> seleted, PlotItem item) {
		if (item != null && item.getElement() instanceof LineChart) {
			return true;
		}
		return false;
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.linechart.random.data.line.count");
	}

	@Override
	public String getCategory() {
		return resourceBundle.getString("tool.button.category.chart");
	}

}
