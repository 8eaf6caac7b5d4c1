/*
 * Base for slider property commands, giving each of them one tool label and one shared enable
 * test.
 */
package com.bridanor.foreui.slider;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.Slider;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.List;

public abstract class SliderCommand extends AbstractCommand implements ControlModel {
	public String getLabel() {
		return Messages.getString("tool.button.category.slider");		
	}
	
	/**
	 * Returns true only when target is non-null and wraps a Slider. Subclasses check this before
	 * casting the target's element to Slider.
	 */
	@Override
	public boolean isEnabledFor(List<ElementProxy> selection, List<ElementProxy> elements, ElementProxy target) {
		if (target != null && target.getElement() instanceof Slider) {
			return true;
		} else {
			return false;
		}
	}

}
