/*
 * Base for pie chart commands: the category is the fixed string "chart", and isApplicable accepts
 * only a non-null item whose element is a PieChart, whatever the selection lists hold.
 */
package com.bridanor.foreui.command.piechart;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.PieChart;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.List;

public abstract class PieChartCommandBase extends AbstractCommand
		implements OptionSource {

	@Override
	public String getCategory() {
		return "chart";
	}

	@Override
	public boolean isApplicable(List<ElementWrapper> selectionList,
			List<ElementWrapper> currentLayerSelection, ElementWrapper item) {
		if (item != null && item.getElement() instanceof PieChart) {
			return true;
		}
		return false;
	}

}
