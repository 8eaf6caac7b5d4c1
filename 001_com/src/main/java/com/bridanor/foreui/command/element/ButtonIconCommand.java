/*
 * Registers an icon-source entry in the icon category for items whose element is a Button. Only
 * applicability, description and category carry logic: createCommand and getValue return null and
 * execute and undo do nothing, so no change is made through it.
 */
package com.bridanor.foreui.command.element;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Button;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.CommandSource;

import java.util.List;

public class ButtonIconCommand extends AbstractCommand implements CommandSource {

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
	 * True only for a non-null item whose element is a Button; a null item gives false rather than
	 * an exception.
	 */
	@Override
	public boolean isApplicable(List<PlotItem> l, List<PlotItem> seleted, PlotItem item) {
		if (item != null && item.getElement() instanceof Button) {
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
