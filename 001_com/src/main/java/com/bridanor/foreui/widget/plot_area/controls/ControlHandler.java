package com.bridanor.foreui.widget.plot_area.controls;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * Handler for user actions on controls.
 */
public interface ControlHandler extends Command
{
	/**
	 * The controls in this package call createCommand only after isApplicable returns true. They
	 * treat a null command as nothing to execute, and the spinner then restores the value from
	 * getValue.
	 */
	int LARGE = 1000;

	int ZERO = 0;

	int NEGATIVE_LARGE = -1000;

	/**
	 * Checks whether the control is applicable to the given item.
	 * @param items the plot items on which the action is performed.
	 * @param otherPlotItems other items of the plot
	 * @param condition condition
	 * @return true if the control is applicable to the given item
	 */
	boolean isApplicable(List<PlotItem> items, List<PlotItem> otherPlotItems, PlotItem condition);

	/**
	 * Gets the value to display on the control. It depends on the type of the
	 * control.
	 * @param items
	 *            all contributing plot items
	 * @param otherPlotItems other items of the plot
	 * @param condition condition
	 * @return the value to display.
	 */
	Object getValue(List<PlotItem> items, List<PlotItem> otherPlotItems, PlotItem condition);

	/**
	 * Creates a {@code Command} object to change the value of this control.
	 * @param items the affected items
	 * @param otherPlotItems other items of the plot
	 * @param condition condition
	 * @param value
	 *            the new value of the control. It depends on the type of
	 *            the control.
	 * @return the action to perform on the plot item.
	 */
	Command createCommand(List<PlotItem> items, List<PlotItem> otherPlotItems, PlotItem condition, Object value);

	/**
	 * Returns the title for the control.
	 * @return the title of the control
	 */
	String getTitle();
}
