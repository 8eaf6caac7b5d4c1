package com.bridanor.foreui.command.Stringnew;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.ImageBox;
import com.bridanor.foreui.data.imgfilter.BaseImageFilter;
import com.bridanor.foreui.data.imgfilter.GrayscaleFilter;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.PropertyControl;

import java.util.List;

/**
 * Command that changes the grayscale filter.
 * 
 */
public class GrayscaleCommand extends AbstractCommand implements PropertyControl
{

	/**
	 * One shared filter instance is used for every image.
	 */
	private static final GrayscaleFilter GRAYSCALE_FILTER = new GrayscaleFilter();

	/**
	 * the image data on which the change occurs.
	 */
	private ImageData imageData;

	/**
	 * if the grayscale filter was active before this command.
	 */
	private boolean wasGrayscale;

	/**
	 * the color filter set before this command, which undo puts back.
	 */
	private BaseImageFilter previousFilter;

	/**
	 * The filter state that redo applies. It is separate from isEnabled(), which redo and undo
	 * only use to decide whether to fire events.
	 */
	private boolean enabled2;

	/**
	 * Creates a new command that disables the grayscale filter.
	 */
	public GrayscaleCommand()
	{
		// The instance built without image data only answers queries. Calling redo or undo on it
		// throws a NullPointerException.
		this(null, false);
	}

	/**
	 * @param imageData The image data on which the change occurs.
	 * @param enabled2 If the grayscale filter should be enabled or disabled.
	 */
	public GrayscaleCommand(ImageData imageData, boolean enabled2)
	{
		super();
		this.imageData = imageData;
		this.enabled2 = enabled2;
	}

	/**
	 * @see AbstractCommand#redo()
	 */
	@Override
	public void redo()
	{
		// set the grayscale filter
		previousFilter = imageData.getColorFilter();
		wasGrayscale = previousFilter instanceof GrayscaleFilter;
		// The previous state is read again on every redo. Disabling clears only the grayscale
		// filter, and undo restores the filter that was set before.
		if (enabled2 || wasGrayscale)
		{
			imageData.setColorFilter(enabled2 ? GRAYSCALE_FILTER : null);
		}
		// The filter change happens whether or not this is true. Only the event depends on it.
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
		// undo setting the grayscale filter
		if (enabled2 || wasGrayscale)
		{
			imageData.setColorFilter(previousFilter);
		}
		if (isEnabled())
		{
			getUndoManager().fireEvent(new CommandHolder(this));
		}
	}

	/**
	 * @see Command#getDescription()
	 */
	@Override
	public String getDescription()
	{
		return resourceBundle.getString("command.image.grayscale");
	}

	/**
	 * @see Command#getCategory()
	 */
	@Override
	public String getCategory()
	{
		return resourceBundle.getString("tool.button.category.image");
	}

	/**
	 * @see Command#isApplicable(List, List, PlotItem)
	 */
	@Override
	public boolean isApplicable(List<PlotItem> selection, List<PlotItem> allItems, PlotItem primarySelection)
	{
		if (primarySelection != null && primarySelection.getElement() instanceof ImageBox)
		{
			ImageBox box = (ImageBox) primarySelection.getElement();
			// Applicable only while the box currently holds image data.
			return box.getImageData(null) != null;
		}
		return false;
	}

	/**
	 * @see Command#createCommand(List, List, PlotItem, Object)
	 */
	@Override
	public Command createCommand(List<PlotItem> selection, List<PlotItem> allItems, PlotItem primarySelection, Object value)
	{
		if (isApplicable(selection, allItems, primarySelection))
		{
			ImageBox box = (ImageBox) primarySelection.getElement();
			ImageData imageData = box.getImageData(null);
			if (imageData != null)
			{
				// Only the grayscale filter counts as enabled.
				boolean enabled = imageData.getColorFilter() instanceof GrayscaleFilter;
				// The value must be a Boolean. A null value throws on unboxing.
				boolean newValue = (Boolean) value;
				// Returns null when the requested state already holds, so no command does nothing.
				if (newValue != enabled)
				{
					return new GrayscaleCommand(imageData, newValue);
				}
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
			ImageBox box = (ImageBox) primarySelection.getElement();
			ImageData imageData = box.getImageData(null);
			// This reports true only for the grayscale filter, matching the test in createCommand.
			if (imageData != null && imageData.getColorFilter() instanceof GrayscaleFilter)
			{
				return Boolean.TRUE;
			}
			else
			{
				return Boolean.FALSE;
			}
		}
		// Null here means not applicable, which is distinct from FALSE.
		return null;
	}

}
