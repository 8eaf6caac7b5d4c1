/*
 * Undoable edit that sets the base direction of one bar chart element; through createCommand and
 * getValue it also serves as a source of options for charts. redo saves the chart's current
 * direction before applying the new one. undo writes the saved value back. Both then refresh the
 * wrapper from the chart before notifying the command manager.
 */
package com.bridanor.foreui.command.barchart;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BarChart;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class BaseDirectionCommand extends ChartCommand
{
	private ElementWrapper element;
	/**
	 * Set by redo, so undo only restores a meaningful value after redo has run.
	 */
	private int            oldDirection;
	private int            newDirection;
	
	/**
	 * With no element, this instance only supports createCommand, getValue and isApplicable, which
	 * work on their arguments; redo or undo would dereference the null element.
	 */
	public BaseDirectionCommand()
	{
		this(null, - 1);
	}
	
	public BaseDirectionCommand(ElementWrapper element, int direction)
	{
		super();
		this.element = element;
		this.newDirection = direction;
	}
	
	@Override
	public UndoableCommand createCommand(List<ElementWrapper> elements,
	                                     List<ElementWrapper> selectedElements,
	                                     ElementWrapper element,
	                                     Object value)
	{
		if (isApplicable(elements, selectedElements, element))
		{
			// value must be a non-null Integer, because the unboxing cast fails otherwise.
			return new BaseDirectionCommand(element, (Integer) value);
		}
		return null;
	}
	
	@Override
	public Object getValue(List<ElementWrapper> elements,
	                       List<ElementWrapper> selectedElements,
	                       ElementWrapper element)
	{
		if (isApplicable(elements, selectedElements, element))
		{
			return ((BarChart) element.getElement()).getBaseDirection();
		}
		return null;
	}
	
	@Override
	public void redo()
	{
		BarChart chart = (BarChart) element.getElement();
		// Read again on every redo, so undo returns to the state present just before the latest
		// redo.
		oldDirection = chart.getBaseDirection();
		chart.setBaseDirection(newDirection);
		
		element.updateFromElement(chart);
		if (isEnabled())
			getCommandManager().fireEvent(new CommandEvent(this));
	}
	
	@Override
	public void undo()
	{
		BarChart chart = (BarChart) element.getElement();
		chart.setBaseDirection(oldDirection);
		
		element.updateFromElement(chart);
		if (isEnabled())
			getCommandManager().fireEvent(new CommandEvent(this));
	}
	
	@Override
	public String getDescription()
	{
		return resourceBundle.getString("command.barchart.base.direction");
	}
	
	@Override
	public List<BaseElement> getAffectedElements()
	{
		return Arrays.asList(element.getElement());
	}
}
