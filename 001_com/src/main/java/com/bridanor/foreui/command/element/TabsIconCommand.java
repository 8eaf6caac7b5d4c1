/*
 * Offers the icon-source entry of the icon category for Tabs elements. Its applicability test is a
 * type check on the item's element; createCommand and getValue return null and execute and undo do
 * nothing, so it supplies only its label and category.
 */
package com.bridanor.foreui.command.element;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Tabs;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.CommandSource;

import java.util.List;

public class TabsIconCommand extends AbstractCommand implements CommandSource {

	@Override
	public Command createCommand(List<PlotItem> panels, List<PlotItem> seleted, PlotItem item, Object value) {
		return null;
	}

	@Override
	public Object getValue(List<PlotItem> panels, List<PlotItem> seleted, PlotItem item) {
		return null;
	}

	@Override
	public void execute() {
	}

	@Override
	public void undo() {
	}

	/**
	 * A null item or any non-Tabs element gives false; the number of tabs and the selected tab are
	 * not checked.
	 */
	@Override
	public boolean isApplicable(List<PlotItem> panels, List<PlotItem> seleted, PlotItem item) {
		if (item != null && item.getElement() instanceof Tabs) {
			return true;
		}
		return false;
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.icon.source");
	}

	@Override
	public String getCategory() {
		return resourceBundle.getString("tool.button.category.icon");
	}

}
