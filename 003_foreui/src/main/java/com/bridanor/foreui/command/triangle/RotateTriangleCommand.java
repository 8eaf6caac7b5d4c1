/*
 * Rotates a triangle element's three vertices by a whole-number angle in degrees, as an undoable
 * command. An instance built with no arguments answers option queries. isApplicable accepts only a
 * non-null wrapper that holds a Triangle, and createCommand builds a bound instance for any angle
 * that is not a multiple of 360. redo clones the triangle before changing it, rotates each vertex
 * about the centre of its width and height, resizes it and updates the wrapper. undo hands that
 * clone back to the wrapper. Both fire a command event when enabled.
 */
package com.bridanor.foreui.command.triangle;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Triangle;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.Arrays;
import java.util.List;

public class RotateTriangleCommand extends AbstractCommand implements OptionSource{

	private ElementWrapper wrapper;
	private int angle;
	/**
	 * Copy of the triangle taken at the start of each redo; undo restores the wrapper from it, so
	 * undo must follow a redo.
	 */
	private Triangle original;
	
	/**
	 * Leaves wrapper null; usable for createCommand, getValue and isApplicable, which take the
	 * wrapper as a parameter, but not redo, undo or getAffectedElements.
	 */
	public RotateTriangleCommand() {
		this(null, 0);
	}
	
	public RotateTriangleCommand(ElementWrapper wrapper, int angle) {
		this.wrapper = wrapper;
		this.angle = angle;
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.triangle.rotate");
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allWrappers,
			List<ElementWrapper> selectedElements,
			ElementWrapper wrapper, Object newValue) {
		if (isApplicable(allWrappers, selectedElements, wrapper)){
			Integer angle = (Integer) newValue;
			// Full turns change nothing: 0, 360, 720 and -360 all give remainder 0, so no command
			// is made. newValue must be a non-null Integer or unboxing throws.
			if (angle % 360 == 0){
				return null;
			}
			return new RotateTriangleCommand(wrapper, angle);
		}
		return null;
	}

	@Override
	public Object getValue(List<ElementWrapper> allWrappers,
			List<ElementWrapper> selectedElements, ElementWrapper wrapper) {
		if (isApplicable(allWrappers, selectedElements, wrapper)){
			Triangle triangle = (Triangle) wrapper.getElement();
			return triangle.isPaintBorder();
		}
		return null;
	}

	@Override
	public void redo() {
		Triangle triangle = (Triangle) wrapper.getElement();
		try {
			original = (Triangle) triangle.clone();
		} catch (CloneNotSupportedException e) {
		}
		double width = triangle.getWidth();
		double height = triangle.getHeight();
		
		// rotate each vertex around the centre of the triangle's bounds
		double centerX = width / 2;
		double centerY = height / 2;
		
		double nx1 = triangle.getP1x() - centerX;
		double ny1 = triangle.getP1y() - centerY;
		
		double nx2 = triangle.getP2x() - centerX;
		double ny2 = triangle.getP2y() - centerY;
		
		double nx3 = triangle.getP3x() - centerX;
		double ny3 = triangle.getP3y() - centerY;
		
		// Standard 2D rotation of each offset. With angle 90 (cos 0, sin 1) on a 10 by 10 triangle
		// the centre is (5,5), so a vertex at (0,0) has offset (-5,-5). It lands at x = 5 + 0 + 5
		// = 10 and y = 5 - 5 + 0 = 0, giving (10,0).
		double radians = Math.toRadians(angle);
		double cos = Math.cos(radians);
		double sin = Math.sin(radians);
		
		triangle.setP1x(centerX + nx1 * cos - ny1 * sin);
		triangle.setP1y(centerY + nx1 * sin + ny1 * cos);
		triangle.setP2x(centerX + nx2 * cos - ny2 * sin);
		triangle.setP2y(centerY + nx2 * sin + ny2 * cos);
		triangle.setP3x(centerX + nx3 * cos - ny3 * sin);
		triangle.setP3y(centerY + nx3 * sin + ny3 * cos);
		
		// The pivot was computed from the old width and height, so resizing must come after the
		// vertices move. The wrapper then takes the new bounds.
		triangle.autoSize();
		wrapper.updateFromElement(triangle);
		wrapper.updateFromElement(triangle);
		
		if (isEnabled()){
			getCommandManager().fireEvent(new CommandEvent(
					this));
		}
	}

	@Override
	public void undo() {
		// Takes the pre-rotation state from the clone made by the last redo rather than reversing
		// the rotation mathematically, which avoids rounding drift from the sine and cosine.
		wrapper.updateFromElement(original);
		wrapper.updateFromElement(original);
		if (isEnabled()){
			getCommandManager().fireEvent(new CommandEvent(
					this));
		}
	}

	@Override
	public String getCategory() {
		return "triangle";
	}
	
	@Override
	public boolean isApplicable(List<ElementWrapper> allWrappers,
			List<ElementWrapper> selectedElements, ElementWrapper wrapper) {
		if (wrapper != null && wrapper.getElement() instanceof Triangle){
			return true;
		}
		return false;
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		// A one-element list holding whatever element the wrapper currently carries.
		return Arrays.asList(new BaseElement[]{wrapper.getElement()});
	}
}
