/*
 * Offers the icon-source entry of the icon category for MenuBar elements, using the same
 * description and category keys as the button and tabs icon sources. It carries no value and
 * builds no command: createCommand and getValue return null, and execute and undo are empty.
 */
package com.bridanor.foreui.command.element;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.MenuBar;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.CommandSource;

import java.util.List;

public class MenuBarIconCommand extends AbstractCommand implements CommandSource {

	@Override
	public Command createCommand(List<PlotItem> l, List<PlotItem> seleted, PlotItem item, Object value) {
		return null;
	}

	@Override
	public Object getValue(List<PlotItem> l, List<PlotItem> seleted, PlotItem item) {
		return null;
	}

	@Override
	public void execute() {
	}

	@Override
	public void undo() {
	}

	/**
	 * Checks the element type only; the menu bar's selection and menu count play no part here.
	 */
	@Override
	public boolean isApplicable(List<PlotItem> l, List<PlotItem> seleted, PlotItem item) {
		if (item != null && item.getElement() instanceof MenuBar) {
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
