/*
 * Shared base of the calendar color commands. It files them under the colors label and enables
 * them only when the first element wraps a Calendar, without looking at either list.
 */
package com.bridanor.foreui.command.interface_;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.Calendar;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.PlotActionTarget;

import java.util.List;

public abstract class CalendarColorCommand extends AbstractCommand
implements PlotActionTarget {
	@Override
	public String getLabel() {
		return Messages.getString("tool.button.category.colors");
	}

	@Override
	public boolean isEnabledFor(List<ElementProxy> selectedElements, List<ElementProxy> elementsWithPoints, ElementProxy firstElement) {
		// A null first element also disables the command.
		if(firstElement == null || !(firstElement.getElement() instanceof Calendar)){
			return false;
		}
		return true;
	}
}
