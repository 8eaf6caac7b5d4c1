package com.bridanor.foreui.command.linechart;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.LineChart;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.List;

/**
 * Base class for {@linkplain Command commands} that are only applicable to instances of
 * {@link LineChart}.
 * 
 */
public abstract class LineChartCommandBase extends AbstractCommand implements OptionSource
{

	/**
	 * @see Command#getCategory()
	 */
	@Override
	public String getCategory()
	{
		// This category key is shared by every subclass.
		return "chart";
	}

	/**
	 * @see Command#isApplicable(List, List, ElementWrapper)
	 */
	@Override
	public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> allItems, ElementWrapper primarySelection)
	{
		// Only the primary selection is checked. Other selected items are ignored.
		if (primarySelection != null && primarySelection.getElement() instanceof LineChart)
		{
			return true;
		}
		return false;
	}

}
