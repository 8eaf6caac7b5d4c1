/*
 * Undoable edit that replaces a bar chart's text with randomly generated data lines. The text is
 * built once in the constructor, so each redo of the same command applies identical text. redo
 * saves the previous text for undo, and both redo and undo refresh the wrapper and notify the
 * command manager.
 */
package com.bridanor.foreui.command.barchart;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BarChart;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class RandomTextCommand extends ChartCommand
{
	/**
	 * Shared by all instances, so every command draws from the same sequence.
	 */
	private static final Random RANDOM = new Random();
	private ElementWrapper element;
	private String         oldText;
	private String         newText;
	
	public RandomTextCommand()
	{
		// Three lines by default; the element is null, so this instance only supports
		// createCommand, getValue and isApplicable.
		this(null, 3);
	}
	
	public RandomTextCommand(ElementWrapper element, int lineCount)
	{
		super();
		this.element = element;
		StringBuilder builder = new StringBuilder();
		// Each colour channel takes one of these three levels, giving 27 possible colours.
		int[] values = {0, 128, 255};
		for (int line = 0; line < lineCount; line++)
		{
			if (line != 0)
				builder.append('\n');
			
			int red = values[RANDOM.nextInt(values.length)];
			int green = values[RANDOM.nextInt(values.length)];
			int blue = values[RANDOM.nextInt(values.length)];
			// Each line is a colour, a colon and a number: red 255, green 0, blue 128 and value 42
			// give "#ff0080:42", and the number ranges from 0 to 99.
			builder.append(String.format("#%02x%02x%02x:", red, green, blue));
			
			builder.append(RANDOM.nextInt(100));
		}
		
		// A lineCount of zero or less leaves the text empty.
		newText = builder.toString();
	}
	
	@Override
	public String getDescription()
	{
		return resourceBundle.getString("command.barchart.random.data");
	}
	
	@Override
	public UndoableCommand createCommand(List<ElementWrapper> elements,
	                                     List<ElementWrapper> selectedElements,
	                                     ElementWrapper element,
	                                     Object value)
	{
		if (isApplicable(elements, selectedElements, element))
		{
			Integer integer = (Integer) value;
			// Unboxing needs a non-null Integer, which becomes the number of lines.
			return new RandomTextCommand(element, integer);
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
			return ((BarChart) element.getElement()).getText();
		}
		return null;
	}
	
	@Override
	public void redo()
	{
		BarChart chart = (BarChart) element.getElement();
		oldText = chart.getText();
		chart.setText(newText);
		
		element.updateFromElement(chart);
		if (isEnabled())
			getCommandManager().fireEvent(new CommandEvent(this));
	}
	
	@Override
	public void undo()
	{
		BarChart chart = (BarChart) element.getElement();
		chart.setText(oldText);
		
		element.updateFromElement(chart);
		if (isEnabled())
			getCommandManager().fireEvent(new CommandEvent(this));
	}
	
	@Override
	public List<BaseElement> getAffectedElements()
	{
		return Arrays.asList(element.getElement());
	}
}
