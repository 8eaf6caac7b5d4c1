/*
 * Base for menu-bar selection commands. It sets their category to the menu-bar group and makes
 * them applicable only to items whose element is a MenuBar, so subclasses supply just
 * createCommand, getValue, execute, undo and a description.
 */
package com.bridanor.foreui.command.menubar;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.MenuBar;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.CommandSource;

import java.util.List;

public abstract class MenuBarCommand extends AbstractCommand implements CommandSource {

	@Override
	public String getCategory() {
		return resourceBundle.getString("tool.button.category.menubar");
	}

	@Override
	public boolean isApplicable(List<PlotItem> l, List<PlotItem> seleted, PlotItem item) {
		if (item != null && item.getElement() instanceof MenuBar) {
			return true;
		}
		return false;
	}
}
