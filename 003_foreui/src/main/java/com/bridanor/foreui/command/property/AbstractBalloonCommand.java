/*
 * Base for balloon property commands: it files them under the "balloon" category and accepts only
 * a wrapper whose element is a Balloon, leaving the rest to subclasses.
 */
package com.bridanor.foreui.command.property;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.Balloon;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.List;

public abstract class AbstractBalloonCommand extends AbstractCommand implements OptionSource {

	@Override
	public String getCategory() {
		return "balloon";
	}
	
	@Override
	public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> wrappers, ElementWrapper wrapper) {
		
		// Both element lists are ignored; a null wrapper or any non-Balloon element yields false.
		if(wrapper != null && wrapper.getElement() instanceof Balloon){
			return true;
		}
		return false;
	}

}
