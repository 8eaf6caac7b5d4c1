/*
 * Steps a slider's current location one place back as an undoable command. A prototype instance
 * reads the location in getValue. In apply it builds a new instance bound to the target with the
 * lower location. redo saves the old location and sets the new one, undo puts the saved one back,
 * and both push the slider into its proxy.
 */
package com.bridanor.foreui.slider;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Slider;
import com.bridanor.foreui.slider.CommandChange;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

public class SlideBackwardCommand extends SliderCommand {
	private ElementProxy element;
	private int location;
	private int previousLocation;
	
	public SlideBackwardCommand() {
		this(null, -1);
	}
	
	public SlideBackwardCommand(ElementProxy element, int location) {
		this.element = element;
		this.location = location;	
	}
	
	@Override
	public Command apply(List<ElementProxy> selection, List<ElementProxy> elements, ElementProxy target, Object value) {
		// The passed value is not used, and the step is one place.
		if (isEnabledFor(selection, elements, target)) {
			int curLocation = ((Slider) target.getElement()).getCurLocation();	
			// Location 0 is the lower end. At 3 the command targets 2, while at 0 apply returns
			// null and nothing changes.
			if (curLocation > 0) {
				return new SlideBackwardCommand(target, curLocation - 1);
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
		previousLocation = slider.getCurLocation();
		slider.setCurLocation(location);
				
		element.updateFrom(slider);
		
		// The change is recorded with the manager only while isEnabled holds, but the slider is
		// changed either way.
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
		return Messages.getString("command.slider.slide.backward");
	}
}
