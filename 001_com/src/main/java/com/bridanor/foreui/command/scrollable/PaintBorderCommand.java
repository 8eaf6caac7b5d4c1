package com.bridanor.foreui.command.scrollable;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.ScrollableContainer;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.PropertyControl;

import java.util.List;

/**
 * Command to set whether the border of a {@link ScrollableContainer} is painted.
 * 
 */
public class PaintBorderCommand extends AbstractCommand implements PropertyControl
{

	/**
	 * The target {@link PlotItem} containing the {@link ScrollableContainer}.
	 */
	private PlotItem target;

	/**
	 * If the border was painted before executing this command.
	 */
	private boolean previousPaintBorder;

	/**
	 * If the border should be painted after the execution of this command.
	 */
	private boolean paintBorder;

	/**
	 * Creates a new command to remove the border of an {@link ScrollableContainer}.
	 */
	public PaintBorderCommand()
	{
		// The default instance has no target. It only answers queries, and redo or undo would
		// throw.
		this(null, false);
	}

	/**
	 * Creates a new command to set whether the border of an {@link ScrollableContainer} is painted.
	 * 
	 * @param target The target {@link PlotItem} containing the {@link ScrollableContainer}.
	 * @param paintBorder If the border should be painted after executing this command.
	 */
	public PaintBorderCommand(PlotItem target, boolean paintBorder)
	{
		this.target = target;
		this.paintBorder = paintBorder;
	}

	/**
	 * @see Command#getDescription()
	 */
	@Override
	public String getDescription()
	{
		return resourceBundle.getString("command.scrollable.container.paint.border");
	}

	/**
	 * @see Command#createCommand(List, List, PlotItem, Object)
	 */
	@Override
	public Command createCommand(List<PlotItem> selection, List<PlotItem> allItems, PlotItem primarySelection, Object value)
	{
		if (isApplicable(selection, allItems, primarySelection))
		{
			Boolean paintBorder = (Boolean) value;
			ScrollableContainer container = (ScrollableContainer) primarySelection.getElement();
			// Returns null when the border flag already has the requested value.
			if (paintBorder.booleanValue() != container.isPaintBorder())
			{
				return new PaintBorderCommand(primarySelection, paintBorder.booleanValue());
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
			return container.isPaintBorder();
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
		// Captured on each redo so that undo can put it back.
		previousPaintBorder = container.isPaintBorder();
		container.setPaintBorder(paintBorder);
		// Called after the flag is set and before updateElement. Undo keeps the same order.
		checkParameter(container, "paintBorder"); //$NON-NLS-1$
		target.updateElement(container);
		if (isEnabled())
		{
			getUndoManager().fireEvent(new CommandHolder(this));
			// Of these commands, only this one also fires a TreeSpacer, in both redo and undo.
			getUndoManager().fireEvent(new TreeSpacer());
		}
	}

	/**
	 * @see AbstractCommand#undo()
	 */
	@Override
	public void undo()
	{
		ScrollableContainer container = (ScrollableContainer) target.getElement();
		container.setPaintBorder(previousPaintBorder);
		checkParameter(container, "paintBorder"); //$NON-NLS-1$
		target.updateElement(container);
		if (isEnabled())
		{
			getUndoManager().fireEvent(new CommandHolder(this));
			getUndoManager().fireEvent(new TreeSpacer());
		}
	}

	/**
	 * @see Command#getCategory()
	 */
	@Override
	public String getCategory()
	{
		// This class applies to the same elements as ScrollableCommandBase but is listed under the
		// border category.
		return resourceBundle.getString("tool.button.category.border");
	}

	/**
	 * @see Command#isApplicable(List, List, PlotItem)
	 */
	@Override
	public boolean isApplicable(List<PlotItem> selection, List<PlotItem> allItems, PlotItem primarySelection)
	{
		// Only the primary selection is checked. Other selected items are ignored.
		if (primarySelection != null && primarySelection.getElement() instanceof ScrollableContainer)
		{
			return true;
		}
		return false;
	}

}
