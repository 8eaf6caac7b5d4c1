/*
 * Shared base for padding commands. It puts them in the "padding" category and applies them only
 * when there is a focus item whose element implements PaddedElement.
 */
package com.bridanor.foreui.command.S.L;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.intf.PaddedElement;
import com.bridanor.foreui.widget.plot_area.A.CommandSpec;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

public abstract class PaddingCommandBase extends AbstractCommand implements
		CommandSpec {

	@Override
	public String getCategory() {
		return "padding";
	}

	@Override
	public boolean isApplicable(List<PlotItem> items, List<PlotItem> selection,
			PlotItem focusItem) {
		// instanceof is false for a null element, so no separate null check is needed.
		return focusItem != null
				&& focusItem.getElement() instanceof PaddedElement;
	}

}
