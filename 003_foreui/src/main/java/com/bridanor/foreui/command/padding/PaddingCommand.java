/*
 * Base for padding commands: puts them in the "padding" category and makes them applicable only
 * when an active element exists and it implements PaddedElement.
 */
package com.bridanor.foreui.command.padding;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.intf.PaddedElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.List;

public abstract class PaddingCommand extends AbstractCommand implements OptionSource {@Override
	public String getCategory() {
		return "padding";
	}

	@Override
	public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements,
			ElementWrapper activeElement) {
		// The selected and all-element lists are ignored here, so only the active element decides.
		if ((activeElement != null) && (activeElement.getElement() instanceof PaddedElement)) {
			return true;
		}
		return false;
	}
}
