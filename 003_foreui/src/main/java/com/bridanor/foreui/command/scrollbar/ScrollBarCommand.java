package com.bridanor.foreui.command.scrollbar;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.ScrollBar;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.List;

/**
 * This is the abstract class for ScrollBar related commands
 * 
 */
public abstract class ScrollBarCommand extends AbstractCommand implements OptionSource {

	@Override
	public String getCategory() {
		return "scrollbar"; //$NON-NLS-1$
	}

	/**
	 * This is checking for ScrollBar selection:
	 * 
	 * Returns true if the specified wrapper is not null and 
	 * contains a ScrollBar; false otherwise 
	 */
	@Override
	public boolean isApplicable( 
			List<ElementWrapper> elements,
			List<ElementWrapper> selectedElements,
			ElementWrapper wrapper) {
		// Only the wrapper decides the result. The element lists are ignored, so the size of the
		// selection has no effect.
		if (wrapper != null && wrapper.getElement() instanceof ScrollBar) {
			return true;
		}

		return false;
	}
}
