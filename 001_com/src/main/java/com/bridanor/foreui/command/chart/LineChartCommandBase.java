package com.bridanor.foreui.command.chart;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.LineChart;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.PropertyControl;

import java.util.List;

/**
 * Base class for {@linkplain Command commands} that are only applicable to instances of
 * {@link LineChart}.
 * 
 */
public abstract class LineChartCommandBase extends AbstractCommand implements PropertyControl
{

	/**
	 * @see Command#getCategory()
	 */
	@Override
	public String getCategory()
	{
		// This category key is shared by every subclass.
		return resourceBundle.getString("tool.button.category.chart");
	}

	/**
	 * @see Command#isApplicable(List, List, PlotItem)
	 */
	@Override
	public boolean isApplicable(List<PlotItem> selection, List<PlotItem> allItems, PlotItem primarySelection)
	{
		// Only the primary selection is checked. Other selected items are ignored.
		if (primarySelection != null && primarySelection.getElement() instanceof LineChart)
		{
			return true;
		}
		return false;
	}

}
