/*
 * Changes a slider's thickness as an undoable command. A prototype instance reads the thickness in
 * getValue. In apply it builds a bound instance, but only for a different value. redo and undo set
 * the thickness, recompute size limits and send the slider back to its proxy.
 */
package com.bridanor.foreui.slider;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Slider;
import com.bridanor.foreui.slider.CommandChange;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

public class ThicknessCommand extends SliderCommand {
	private ElementProxy element;
	private int thickness;
	private int previousThickness;
	
	public ThicknessCommand() {
		this(null, -1);
	}
	
	public ThicknessCommand(ElementProxy element, int thickness) {
		this.element = element;
		this.thickness = thickness;	
	}
	
	@Override
	public Command apply(List<ElementProxy> selection, List<ElementProxy> elements, ElementProxy target, Object value) {
		if (isEnabledFor(selection, elements, target)) {
			// The value must be a non-null Integer, since a null value throws when unboxed below.
			Integer l = (Integer) value;	
			Slider slider = ((Slider) target.getElement());
			
			// An equal thickness yields null, so setting 4 on a slider that is already 4 creates
			// no command.
			if (l.intValue() != slider.getThickness()) {
				return new ThicknessCommand(target, l);
			}
		}
		return null;
	}

	@Override
	public Object getValue(List<ElementProxy> selection, List<ElementProxy> elements, ElementProxy target) {
		if (isEnabledFor(selection, elements, target)) {
			Slider slider = ((Slider) target.getElement());
			
			return slider.getThickness();
		}
		
		return null;
	}
	
	@Override
	public void redo() {
		Slider slider = ((Slider) element.getElement());
		previousThickness = slider.getThickness();
		slider.setThickness(thickness);
		slider.updateSizeLimits();
		// Width and height are passed back in after updateSizeLimits. This way the current size
		// goes through changeWidth and changeHeight again with the new limits in place.
		slider.changeWidth(slider.getWidth());
		slider.changeHeight(slider.getHeight());
		
		element.updateFrom(slider);
		
		if (isEnabled()) {
            getManager().record(new CommandChange(this));
        }
	}
	
	@Override
	public void undo() {	
		Slider slider = ((Slider) element.getElement());
		slider.setThickness(previousThickness);
		slider.updateSizeLimits();
		slider.changeWidth(slider.getWidth());
		slider.changeHeight(slider.getHeight());
		
		element.updateFrom(slider);
		
		if (isEnabled()) {
            getManager().record(new CommandChange(this));
        }
	}
	
	@Override
	public String getName() {
		return Messages.getString("command.slider.thickness");
	}
}
