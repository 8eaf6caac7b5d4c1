/*
 * Shared base for the shadow attribute commands, fixing their category and deciding when they
 * apply; each subclass supplies the value change and the current value.
 */
package com.bridanor.foreui.command.attribute.shadow;

import com.bridanor.foreui.Messages;
import com.bridanor.foreui.command.attribute.ElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ShadowElement;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.CommandTarget;

import java.util.List;

public abstract class ShadowCommand extends ElementCommand implements CommandTarget{
	
	public ShadowCommand(List<PlotItem> oldItems, List<BaseElement> oldStates, List<BaseElement> newStates) {
		super(oldItems, oldStates, newStates);
	}

	@Override
	public String getCategory() {
		return Messages.getString("tool.button.category.shadow");
	}

	@Override
	public boolean isApplicable(List<PlotItem> plotItems, List<PlotItem> selectedItems, PlotItem item) {
		// Applies only to a non-null item whose model element has a shadow; the two lists are not
		// consulted.
		if(item != null && item.getElement() instanceof ShadowElement) {
			return true;
		}
		return false;
	}

}
