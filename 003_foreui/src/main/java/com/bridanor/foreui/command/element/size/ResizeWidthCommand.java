/*
 * Scales the horizontal span of a selection to a requested width. getBounds finds the leftmost and
 * rightmost covered x. createCommand stretches each element's offset from the left edge and its
 * width by the ratio of new span to current span, so the left edge stays put. The original clones
 * and the scaled clones go into a new instance, and getValue reports the current span.
 */
package com.bridanor.foreui.command.element.size;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.command.element.AbstractElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.ArrayList;
import java.util.List;

public class ResizeWidthCommand extends AbstractElementCommand implements OptionSource {

	public ResizeWidthCommand() {
		this(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
	}

	public ResizeWidthCommand(List<ElementWrapper> parentGroup, List<BaseElement> prevElement,
			List<BaseElement> postElement) {
		super(parentGroup, prevElement, postElement);
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> parentGroup, List<ElementWrapper> selectedElements,
			ElementWrapper target, Object value) {
		// The value must be an Integer holding the target span width.
		int newSpanWidth = (Integer) value;
		int[] bounds = getBounds(selectedElements);
		// The span is inclusive, so x 10 through 29 gives 20. A request equal to the current span
		// returns null.
		int currentSpanWidth = bounds[1] - bounds[0] + 1;
		if (currentSpanWidth == newSpanWidth)
			return null;
		double factor = (double) newSpanWidth / currentSpanWidth;
		List<ElementWrapper> prev = new ArrayList<ElementWrapper>();
		prev.addAll(selectedElements);
		List<BaseElement> prevCopy = new ArrayList<BaseElement>();
		List<BaseElement> post = new ArrayList<BaseElement>();
		try {
			for (ElementWrapper element : selectedElements) {
				prevCopy.add(element.getElement().clone());
				BaseElement ele = element.getElement().clone();
				// Example: a span of 10..29 (20) resized to 40 gives a factor of 2.0. An element
				// at x 20 with width 5 moves to 10 + 10*2 = 30 and becomes 10 wide.
				ele.moveX(bounds[0] + (ele.getX() - bounds[0]) * factor);
				ele.changeWidth(ele.getWidth() * factor);
				post.add(ele);
			}
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
		return new ResizeWidthCommand(prev, prevCopy, post);
	}

	@Override
	public String getCategory() {
		return "layer";
	}

	@Override
	public Object getValue(List<ElementWrapper> parentGroup, List<ElementWrapper> selectedElements,
			ElementWrapper target) {
		return spanWidth(selectedElements);
	}

	private int spanWidth(List<ElementWrapper> selectedElements) {
		int[] bounds = getBounds(selectedElements);
		return bounds[1] - bounds[0] + 1;
	}

	/**
	 * Returns the leftmost and rightmost x covered by the given elements.
	 */
	private int[] getBounds(List<ElementWrapper> selectedElements) {
		// A null or empty selection gives {0, 0}, which is a span of 1.
		if (selectedElements == null || selectedElements.size() == 0)
			return new int[] { 0, 0 };
		// The first element with a smaller x replaces this start value. maxX tracks the last
		// covered column, x + width - 1.
		int minX = 50000;
		int maxX = 0;
		for (ElementWrapper element : selectedElements) {
			if (element.getX() < minX) {
				minX = element.getX();
			}
			if (element.getX() + element.getWidth() - 1 > maxX) {
				maxX = element.getX() + element.getWidth() - 1;
			}
		}
		return new int[] { minX, maxX };
	}

	@Override
	public boolean isApplicable(List<ElementWrapper> parentGroup, List<ElementWrapper> selectedElements,
			ElementWrapper target) {
		if (selectedElements != null && selectedElements.size() > 0 && target != null)
			return true;
		return false;
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.size.width");
	}

}
