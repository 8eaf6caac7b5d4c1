/*
 * Base for commands that act on a multilevel menu: all share one category label and apply only
 * when the target's element is a MultilevelMenu.
 */
package com.bridanor.foreui.command.menu2;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.MultilevelMenu;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.Applicable;

import java.util.List;

public abstract class MenuCommand extends AbstractCommand implements Applicable{

	@Override
	public String getCategoryLabel() {
		return resourceBundle.getString("tool.button.category.menu");
	}
	
	@Override
	public boolean isApplicable(List<PlotItem> copy, List<PlotItem> paste,
			PlotItem target) {
		// The copy and paste lists are ignored, and a null target gives false.
		if(target != null && target.getElement() instanceof MultilevelMenu){
			return true;
		}
		return false;
	}
}
