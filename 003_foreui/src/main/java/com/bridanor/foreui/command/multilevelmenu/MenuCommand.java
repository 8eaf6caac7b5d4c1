/*
 * Base for commands that act on a MultilevelMenu: each subclass reports the category "menu" and is
 * applicable only when the target wraps a MultilevelMenu, whatever the other lists hold.
 */
package com.bridanor.foreui.command.multilevelmenu;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.MultilevelMenu;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.List;

/**
 * This class is the superclass for all commands affecting
 * <code>MultilevelMenu</code>s.
 */
public abstract class MenuCommand extends AbstractCommand implements OptionSource {

	@Override
	public String getCategory() {
		return "menu";
	}

	@Override
	public boolean isApplicable(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedElements, ElementWrapper target) {
		// A null target or one holding any other element type makes the command inapplicable.
		if (target != null && target.getElement() instanceof MultilevelMenu) {
			return true;
		}
		return false;
	}

}
