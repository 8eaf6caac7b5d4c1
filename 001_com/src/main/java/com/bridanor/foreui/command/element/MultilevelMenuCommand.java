/*
 * Offers the icon-source entry of the icon category for a MultilevelMenu, but only while that menu
 * has selected indices recorded. It builds no command and holds no value: createCommand and
 * getValue return null, and execute and undo are empty.
 */
package com.bridanor.foreui.command.element;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.MultilevelMenu;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.CommandSource;

import java.util.List;

public class MultilevelMenuCommand extends AbstractCommand implements CommandSource {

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
	 * False for a null item, for any other element type, and for a MultilevelMenu whose
	 * getSelectedIndices() is null; the contents of a non-null selection are not examined.
	 */
	@Override
	public boolean isApplicable(List<PlotItem> l, List<PlotItem> seleted, PlotItem item) {
		if (item != null && item.getElement() instanceof MultilevelMenu) {
			MultilevelMenu element = (MultilevelMenu) item.getElement();
			return element.getSelectedIndices() != null;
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
