package com.bridanor.foreui.command.scrollable;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.ScrollableContainer;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * Command to set the horizontal scrollable property of a {@link ScrollableContainer}.
 * 
 */
public class HorizontalScrollCommand extends ScrollableCommandBase
{

	/**
	 * The target {@link PlotItem} containing the {@link ScrollableContainer}.
	 */
	private PlotItem target;

	/**
	 * If the scroll bar was visible before executing this command.
	 */
	private boolean previousHorizontal;

	/**
	 * If the scroll bar should be visible.
	 */
	private boolean horizontal;

	/**
	 * The previous width of the element.
	 */
	private double previousWidth;

	/**
	 * The previous height of the element.
	 */
	private double previousHeight;

	/**
	 * Creates a new command to disable the horizontal scroll bar.
	 */
	public HorizontalScrollCommand()
	{
		// The default instance has no target. It only answers queries, and redo or undo would
		// throw.
		this(null, false);
	}

	/**
	 * Creates a new command to set the horizontal scroll bar.
	 * 
	 * @param target The target {@link PlotItem} containing the {@link ScrollableContainer}.
	 * @param horizontal If the scroll bar should be visible
	 */
	public HorizontalScrollCommand(PlotItem target, boolean horizontal)
	{
		this.target = target;
		this.horizontal = horizontal;
	}

	/**
	 * @see Command#getDescription()
	 */
	@Override
	public String getDescription()
	{
		return resourceBundle.getString("command.scrollable.container.horizontal.scroll");
	}

	/**
	 * @see Command#createCommand(List, List, PlotItem, Object)
	 */
	@Override
	public Command createCommand(List<PlotItem> selection, List<PlotItem> allItems, PlotItem primarySelection, Object value)
	{
		if (isApplicable(selection, allItems, primarySelection))
		{
			Boolean horizontal = (Boolean) value;
			ScrollableContainer container = (ScrollableContainer) primarySelection.getElement();
			// Returns null when the flag already has the requested value.
			if (horizontal.booleanValue() != container.isHorizontalScrollable())
			{
				return new HorizontalScrollCommand(primarySelection, horizontal.booleanValue());
			}
		}
		return null;
	}

	/**
	 * @see Command#getCurrentValue(List, List, PlotItem)
	 */
	@Override
	public Object getCurrentValue(List<PlotItem> selection, List<PlotItem> allItems, PlotItem primarySelection)
	{
		if (isApplicable(selection, allItems, primarySelection))
		{
			ScrollableContainer container = (ScrollableContainer) primarySelection.getElement();
			return container.isHorizontalScrollable();
		}
		return null;
	}

	/**
	 * @see AbstractCommand#redo()
	 */
	@Override
	public void redo()
	{
		ScrollableContainer container = (ScrollableContainer) target.getElement();
		// All previous values must be read before anything is changed. Undo relies on them.
		previousHorizontal = container.isHorizontalScrollable();
		previousWidth = container.getWidth();
		previousHeight = container.getHeight();

		container.setHorizontalScrollable(horizontal);
		// After autoSize, neither dimension may drop below its previous value, although either may
		// grow. For example, a previous width of 200 with autoSize giving 180 is set back to 200,
		// while 230 is kept.
		container.autoSize();
		if (container.getWidth() < previousWidth)
		{
			container.changeWidth(previousWidth);
		}
		if (container.getHeight() < previousHeight)
		{
			container.changeHeight(previousHeight);
		}
		target.updateElement(container);
		if (isEnabled())
		{
			getUndoManager().fireEvent(new CommandHolder(this));
		}
	}

	/**
	 * @see AbstractCommand#undo()
	 */
	@Override
	public void undo()
	{
		ScrollableContainer container = (ScrollableContainer) target.getElement();
		container.setHorizontalScrollable(previousHorizontal);

		// Undo restores both dimensions unconditionally, which also reverses any growth from
		// autoSize.
		container.changeWidth(previousWidth);
		container.changeHeight(previousHeight);

		target.updateElement(container);
		if (isEnabled())
		{
			getUndoManager().fireEvent(new CommandHolder(this));
		}
	}

}
