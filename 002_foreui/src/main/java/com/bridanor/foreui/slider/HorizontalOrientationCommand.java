/*
 * Switches a slider between horizontal and vertical layout as an undoable command. Its control
 * value means horizontal, the inverse of the flag the slider stores. A prototype instance answers
 * apply and getValue. apply returns a new instance bound to the target, and that instance's redo
 * and undo turn the slider's box around its centre.
 */
package com.bridanor.foreui.slider;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Slider;
import com.bridanor.foreui.slider.CommandChange;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

public class HorizontalOrientationCommand extends SliderCommand {
	private ElementProxy element;
	private boolean vertical;
	private boolean previousVertical;
	
	public HorizontalOrientationCommand() {
		this(null, false);
	}
	
	public HorizontalOrientationCommand(ElementProxy element, boolean vertical) {
		this.element = element;
		this.vertical = vertical;	
	}
	
	@Override
	public Command apply(List<ElementProxy> selection, List<ElementProxy> elements, ElementProxy target, Object value) {
		if (isEnabledFor(selection, elements, target)) {
			// the value says "horizontal", the slider stores "vertical"
			Boolean l = (Boolean) value;
			// The value must be a non-null Boolean, because unboxing null here throws. True
			// (horizontal) becomes false (not vertical).
			l = !l;	
			Slider slider = ((Slider) target.getElement());
			
			if (l != slider.isVertical()) {
				return new HorizontalOrientationCommand(target, l);
			}
		}
		// Null means nothing to do: either the target is not a slider or it already has that
		// orientation.
		return null;
	}

	@Override
	public Object getValue(List<ElementProxy> selection, List<ElementProxy> elements, ElementProxy target) {
		if (isEnabledFor(selection, elements, target)) {
			Slider slider = ((Slider) target.getElement());
			boolean isVertical = slider.isVertical();
			
			return !isVertical;
		}
		
		return null;
	}
	
	@Override
	public String getName() {
		return Messages.getString("command.slider.horizontal");
	}

	@Override
	public void redo() {
		Slider slider = ((Slider) element.getElement());
		// previousVertical is only filled here, so undo needs a prior redo.
		previousVertical = slider.isVertical();
		slider.setVertical(vertical);
		slider.updateSizeLimits();
		
		//update positions and sizes
		double neX = slider.getX() + (slider.getWidth() - slider.getHeight()) / 2.0;
		double neY = slider.getY() + (slider.getHeight() - slider.getWidth()) / 2.0;
		
		// These lines keep the centre fixed. A box at x 10, y 20, width 100, height 20 gets the
		// new corner 50, -20, and after the swap its centre is still 60, 30.
		slider.moveX(neX);
		slider.moveY(neY);
		
		// Width is saved first because changeWidth overwrites it before the height is set.
		double neW = slider.getWidth();
		slider.changeWidth(slider.getHeight());
		slider.changeHeight(neW);
		
		element.updateFrom(slider);
		
		if (isEnabled()) {
            getManager().record(new CommandChange(this));
        }
	}

	@Override
	public void undo() {
		Slider slider = ((Slider) element.getElement());
		// The shift and swap cancel when applied twice, so repeating them after restoring the flag
		// returns the earlier box.
		slider.setVertical(previousVertical);
		slider.updateSizeLimits();
		
		//update positions and sizes
		double neX = slider.getX() + (slider.getWidth() - slider.getHeight()) / 2.0;
		double neY = slider.getY() + (slider.getHeight() - slider.getWidth()) / 2.0;
		slider.moveX(neX);
		slider.moveY(neY);
		
		double neW = slider.getWidth();
		slider.changeWidth(slider.getHeight());
		slider.changeHeight(neW);
		
		
		element.updateFrom(slider);
		
		if (isEnabled()) {
            getManager().record(new CommandChange(this));
        }
		
	}
}
