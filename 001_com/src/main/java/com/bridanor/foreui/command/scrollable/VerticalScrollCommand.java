/*
 * Toggles whether a scrollable container has a vertical scroll bar, as an undoable property
 * command. createCommand compares the requested Boolean with the container's current flag and
 * builds a new command only when they differ. redo records the old flag and size, sets the new
 * flag, auto-sizes, and keeps the container from ending smaller than before. undo puts back the
 * recorded flag and size.
 */
package com.bridanor.foreui.command.scrollable;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.ScrollableContainer;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * Command to set the vertical scrollable property of a {@link ScrollableContainer}.
 * 
 */
public class VerticalScrollCommand extends ScrollableCommandBase
{
	private PlotItem target;
	/**
	 * previousVertical, previousWidth and previousHeight are written by redo and read by undo, so
	 * undo relies on an earlier redo.
	 */
	private boolean previousVertical;
	private boolean vertical;
	private double previousWidth;
	private double previousHeight;

	/**
	 * Creates a new command to disable the vertical scroll bar.
	 */
	public VerticalScrollCommand()
	{
		// The null target fits only the PropertyControl queries, which take the selection as
		// arguments instead of using target.
		this(null, false);
	}

	/**
	 * @param target The target {@link PlotItem} containing the {@link ScrollableContainer}.
	 * @param vertical If the scroll bar should be visible
	 */
	public VerticalScrollCommand(PlotItem target, boolean vertical)
	{
		super();
		this.target = target;
		this.vertical = vertical;
	}

	/**
	 * @see Command#getDescription()
	 */
	@Override
	public String getDescription()
	{
		return resourceBundle.getString("command.scrollable.container.vertical.scroll");
	}

	/**
	 * @see Command#createCommand(List, List, PlotItem, Object)
	 */
	@Override
	public Command createCommand(List<PlotItem> selection, List<PlotItem> allItems, PlotItem primarySelection, Object value)
	{
		if (isApplicable(selection, allItems, primarySelection))
		{
			// The value is cast without a check, so it must be a non-null Boolean.
			Boolean vertical = (Boolean) value;
			ScrollableContainer container = (ScrollableContainer) primarySelection.getElement();
			// Null is returned when nothing would change, e.g. requesting true for a container
			// that is already vertically scrollable.
			if (vertical.booleanValue() != container.isVerticalScrollable())
			{
				return new VerticalScrollCommand(primarySelection, vertical.booleanValue());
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
			return container.isVerticalScrollable();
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
		previousVertical = container.isVerticalScrollable();
		previousWidth = container.getWidth();
		previousHeight = container.getHeight();

		container.setVerticalScrollable(vertical);
		// autoSize may shrink either dimension; the two checks below restore any lost size, so a
		// 300x200 container that auto-sizes to 280x240 ends at 300x240.
		container.autoSize();
		if (container.getWidth() < previousWidth)
		{
			container.changeWidth(previousWidth);
		}
		if (container.getHeight() < previousHeight)
		{
			container.changeHeight(previousHeight);
		}

		// The wrapper is refreshed from the changed element before listeners hear of the change.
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
		container.setVerticalScrollable(previousVertical);
		// Unlike redo, undo sets both sizes unconditionally, so a dimension that grew goes back to
		// its recorded value.
		container.changeWidth(previousWidth);
		container.changeHeight(previousHeight);
		target.updateElement(container);
		if (isEnabled())
		{
			getUndoManager().fireEvent(new CommandHolder(this));
		}
	}

}
