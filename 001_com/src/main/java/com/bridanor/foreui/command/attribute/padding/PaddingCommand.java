/*
 * Base for the padding commands: supplies their category label from the resource bundle and
 * decides applicability from the current plot item alone.
 */
package com.bridanor.foreui.command.attribute.padding;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.intf.PaddedElement;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.PlotControl;

import java.util.List;

public abstract class PaddingCommand extends AbstractCommand implements
		PlotControl {

	@Override
	public String getCategory() {
		return resourceBundle.getString("tool.button.category.padding");
	}
	
	/**
	 * Ignores both lists; false for a null item or a non-PaddedElement, so subclass apply and
	 * getCurrentValue then return null.
	 */
	@Override
	public boolean isApplicable(List<PlotItem> list,
			List<PlotItem> selectedElements, PlotItem currentElement) {
		if (null == currentElement) {
			return false;
		}
		if (currentElement.getElement() instanceof PaddedElement) {
			return true;
		}
		return false;
	}

}
