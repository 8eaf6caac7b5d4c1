/*
 * Builds a random line-chart text once, at construction, and swaps it into a LineChart as an
 * undoable command. The text has one line per series: a colour in #rrggbb form, a colon, then x,y
 * pairs each ended by a semicolon. All series share the same x positions. redo stores the chart's
 * old text before setting the new one, and undo puts it back; since the text is fixed when the
 * command is built, every redo applies the same data.
 */
package com.bridanor.foreui.command.linechart;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.LineChart;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Fill a {@link LineChart} with random data.
 * 
 */
public class RandomLineChartCommand extends LineChartCommandBase
{

	/**
	 * One generator is shared by every instance.
	 */
	private static final Random random = new Random();
	private ElementWrapper target;
	private String previousText;
	private String randomText;

	/**
	 * Sets the random data on a {@link LineChart}.
	 */
	public RandomLineChartCommand()
	{
		// The default builds three series for a null target, fit only for the option queries.
		this(null, 3);
	}

	/**
	 * Sets the random data.
	 * 
	 * @param target The {@link ElementWrapper} containing the {@link LineChart}.
	 * @param count The amount of lines to add.
	 */
	public RandomLineChartCommand(ElementWrapper target, int count)
	{
		this.target = target;
		StringBuilder builder = new StringBuilder();

		int[] shades = new int[]
		{ 0, 128, 255 };
		// Each chart gets 3 to 9 points, since nextInt(7) yields 0 to 6.
		int pointCount = random.nextInt(7) + 3;
		int[] pointX = new int[pointCount];
		// The first x lies in 20..49 and each later x adds 0..59 to the previous one, so x never
		// decreases, e.g. 25, 70, 70, 118.
		pointX[0] = 20 + random.nextInt(30);
		for (int i = 1; i < pointCount; i++)
		{
			pointX[i] += pointX[i - 1] + random.nextInt(60);
		}

		for (int line = 0; line < count; line++)
		{
			if (line != 0)
			{
				// Series are separated by newlines, with none after the last.
				builder.append('\n');
			}

			// Each channel is drawn from 0, 128 or 255, giving 27 possible colours, written for
			// example as #80ff00:.
			int r = shades[random.nextInt(shades.length)];
			int g = shades[random.nextInt(shades.length)];
			int b = shades[random.nextInt(shades.length)];
			builder.append(String.format("#%02x%02x%02x:", r, g, b)); //$NON-NLS-1$
			int y = 0;
			for (int i = 0; i < pointCount; i++)
			{
				// The first y is random in 0..199; each later y averages a new random value with
				// the previous y, smoothing the curve: with y=100 and ry=50 the next y is 75.
				int ry = random.nextInt(200);
				if (i == 0)
				{
					y = ry;
				}
				else
				{
					y = (ry + y) / 2;
				}

				builder.append(pointX[i]);
				builder.append(',');
				builder.append(y);
				builder.append(';');
			}
		}
		randomText = builder.toString();
	}

	/**
	 * @see AbstractCommand#getDescription()
	 */
	@Override
	public String getDescription()
	{
		return resourceBundle.getString("command.linechart.random.data");
	}

	/**
	 * @see OptionSource#createCommand(List, List, ElementWrapper, Object)
	 */
	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> allItems, ElementWrapper primarySelection, Object value)
	{
		if (isApplicable(allElements, allItems, primarySelection))
		{
			// The value must be a non-null Integer giving the number of series.
			Integer number = (Integer) value;
			return new RandomLineChartCommand(primarySelection, number.intValue());
		}
		return null;
	}

	/**
	 * @see OptionSource#getValue(List, List, ElementWrapper)
	 */
	@Override
	public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> allItems, ElementWrapper primarySelection)
	{
		if (isApplicable(allElements, allItems, primarySelection))
		{
			LineChart chart = (LineChart) primarySelection.getElement();
			// The current value is the chart's raw text, not a series count.
			return chart.getText();
		}
		return null;
	}

	/**
	 * @see AbstractCommand#redo()
	 */
	@Override
	public void redo()
	{
		LineChart chart = (LineChart) target.getElement();
		// previousText is captured on each redo, so undo returns to the text the chart held just
		// before the latest redo.
		previousText = chart.getText();
		chart.setText(randomText);
		target.updateFromElement(chart);
		if (isEnabled())
		{
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	/**
	 * @see AbstractCommand#undo()
	 */
	@Override
	public void undo()
	{
		LineChart chart = (LineChart) target.getElement();
		chart.setText(previousText);
		target.updateFromElement(chart);
		if (isEnabled())
		{
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public List<BaseElement> getAffectedElements()
	{
		// Only the target's element is reported as changed.
		return Arrays.asList(target.getElement());
	}
}
