/*
 * Steps a slider's current location one place forward as an undoable command. getValue reports the
 * current location. apply creates an instance bound to the target holding the next location. redo
 * remembers where the slider was before moving it, undo moves it back, and each hands the updated
 * slider to its proxy.
 */
package com.bridanor.foreui.slider;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Slider;
import com.bridanor.foreui.slider.CommandChange;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

public class SlideForwardCommand extends SliderCommand {
	private ElementProxy element;
	private int location;
	private int previousLocation;
	
	public SlideForwardCommand() {
		this(null, -1);
	}
	
	public SlideForwardCommand(ElementProxy element, int location) {
		this.element = element;
		this.location = location;	
	}
	
	@Override
	public Command apply(List<ElementProxy> selection, List<ElementProxy> elements, ElementProxy target, Object value) {
		if (isEnabledFor(selection, elements, target)) {
			Slider slider = ((Slider) target.getElement());	
			int curLocation = slider.getCurLocation();
			// getMaxRange is the inclusive upper end. With a max range of 10, location 9 gives a
			// command to 10, while at 10 apply returns null.
			if (curLocation < slider.getMaxRange()) {
				return new SlideForwardCommand(target, curLocation + 1);
			}
		}
		return null;
	}

	@Override
	public Object getValue(List<ElementProxy> selection, List<ElementProxy> elements, ElementProxy target) {
		if (isEnabledFor(selection, elements, target)) {
			Slider slider = ((Slider) target.getElement());
			
			return slider.getCurLocation();
		}
		
		return null;
	}
	
	@Override
	public void redo() {
		Slider slider = ((Slider) element.getElement());
		// previousLocation is only set here, so undo relies on redo having run first.
		previousLocation = slider.getCurLocation();
		slider.setCurLocation(location);
				
		element.updateFrom(slider);
		
		if (isEnabled()) {
            getManager().record(new CommandChange(this));
        }
	}
	
	@Override
	public void undo() {	
		Slider slider = ((Slider) element.getElement());
		slider.setCurLocation(previousLocation);

		element.updateFrom(slider);
		
		if (isEnabled()) {
            getManager().record(new CommandChange(this));
        }
	}
	
	@Override
	public String getName() {
		return Messages.getString("command.slider.slide.forward");
	}
}
