/*
 * Switches a slider between vertical and horizontal orientation as an undoable command. The
 * prototype's createCommand compares the requested boolean with the slider's current state and
 * returns a bound command only when they differ. redo and undo set the flag, refresh the size
 * limits, and swap width and height around the slider's centre. Because that swap reverses itself,
 * undo repeats the same geometry steps with the saved flag.
 */
package com.bridanor.foreui.command.slider;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Slider;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class SliderVerticalCommand extends SliderCommand {
	private ElementWrapper element;
	/**
	 * Captured on each redo, so undo returns to the orientation the slider had immediately before
	 * it.
	 */
	private boolean savedVertical;
	private boolean newVertical;

	public SliderVerticalCommand() {
		// A command built here has no element and only serves createCommand and lookup calls.
		this(null, false);
	}

	public SliderVerticalCommand(ElementWrapper _element, boolean vertical) {
		element = _element;
		newVertical = vertical;
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedElements, ElementWrapper currentElement, Object data) {
		if (isApplicable(allElements, selectedElements, currentElement)) {
			// This throws if data is not a Boolean, and throws on unboxing if it is null.
			Boolean newVertical = (Boolean) data;
			Slider slider = (Slider) currentElement.getElement();
			if (newVertical.booleanValue() != slider.isVertical())
				return new SliderVerticalCommand(currentElement, newVertical.booleanValue());
		}
		return null;
	}

	@Override
	public Object getValue(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedElements, ElementWrapper currentElement) {
		if (isApplicable(allElements, selectedElements, currentElement))
			return Boolean.valueOf(((Slider) currentElement.getElement()).isVertical());
		else
			return null;
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.slider.vertical"); //$NON-NLS-1$
	}

	@Override
	public void redo() {
		Slider slider = (Slider) element.getElement();
		savedVertical = slider.isVertical();
		slider.setVertical(newVertical);
		// The limits are refreshed for the new orientation before the width and height are swapped
		// below.
		slider.updateSizeLimits();
		// The position shifts by half the size difference so the centre stays put, e.g.
		// x=0,y=0,w=100,h=20 moves to x=40,y=-40 and the swap below gives w=20,h=100, keeping the
		// centre at (50,10).
		slider.moveX(slider.getX() + (slider.getWidth() - slider.getHeight()) / 2.0d);
		slider.moveY(slider.getY() + (slider.getHeight() - slider.getWidth()) / 2.0d);
		double tmp = slider.getWidth();
		// Width is copied to tmp first because changeWidth overwrites it before height is set.
		slider.changeWidth(slider.getHeight());
		slider.changeHeight(tmp);
		element.updateFromElement(slider);
		if (isEnabled())
			getCommandManager().fireEvent(new CommandEvent(this));
		
	}

	@Override
	public void undo() {
		Slider slider = (Slider)element.getElement();
		slider.setVertical(savedVertical);
		slider.updateSizeLimits();
		// The same recentring swap as in redo, which also undoes the earlier swap.
		slider.moveX(slider.getX() + (slider.getWidth() - slider.getHeight()) / 2.0d);
		slider.moveY(slider.getY() + (slider.getHeight() - slider.getWidth()) / 2.0d);
		double tmp = slider.getWidth();
		slider.changeWidth(slider.getHeight());
		slider.changeHeight(tmp);
		element.updateFromElement(slider);
		if (isEnabled())
			getCommandManager().fireEvent(new CommandEvent(this));
		
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		return Arrays.asList(element.getElement());
	}
}
