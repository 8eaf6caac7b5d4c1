/*
 * Shared base for chart commands that groups them under the "chart" category and limits them to
 * bar charts.
 */
package com.bridanor.foreui.command.barchart;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.BarChart;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.List;

public abstract class ChartCommand extends AbstractCommand implements OptionSource
{
	@Override
	public String getCategory()
	{
		return "chart";
	}
	
	@Override
	public boolean isApplicable(List<ElementWrapper> elements,
	                            List<ElementWrapper> selectedElements,
	                            ElementWrapper element)
	{
		// Only the clicked element counts: both lists are ignored, and a null element yields
		// false.
		if (element != null && element.getElement() instanceof BarChart)
			return true;
		
		return false;
	}
}
