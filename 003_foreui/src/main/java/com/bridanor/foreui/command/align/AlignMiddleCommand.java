/*
 * Builds an undoable command that moves each movable selected element vertically so that its
 * vertical center matches the reference element's vertical center. Snapshots of every selected
 * element are taken before and after the move and passed with the widget list to the shared
 * element-command base. If no element actually changes position, no command is produced.
 */
package com.bridanor.foreui.command.align;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 中间对齐
 *
 */
public class AlignMiddleCommand
		extends ArrangeCommand {

	/**
	 * 构造方法
	 *
	 */
	public AlignMiddleCommand() {
		this(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
	}

	/**
	 * 构造方法
	 *
	 * @param widgets 被对齐的控件列表
	 * @param originalElements 原先的图元(修改前的)
	 * @param newElements 修改后的图元
	 */
	public AlignMiddleCommand(List<ElementWrapper> widgets, List<BaseElement> originalElements,
			List<BaseElement> newElements) {
		super(widgets, originalElements, newElements);
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allWidgets, List<ElementWrapper> selectedWidgets,
			ElementWrapper reference, Object option) {
		boolean canCreate = false;
		BaseElement referenceElement = reference.getElement();
		// Only the reference's Y and height affect the result; the box is built from the element's
		// own coordinates.
		Rectangle2D referenceBounds = new Rectangle2D.Double(referenceElement.getX(), referenceElement.getY(), referenceElement.getWidth(),
				referenceElement.getHeight());

		// reference的中间点
		double referenceCenter = referenceBounds.getY() + referenceBounds.getHeight() / 2;

		// The command keeps its own copy of the selection list, so later changes to the caller's
		// list do not alter it.
		List<ElementWrapper> widgets = new ArrayList<>();
		widgets.addAll(selectedWidgets);
		List<BaseElement> originalElements = new ArrayList<>();
		List<BaseElement> newElements = new ArrayList<>();
		try {

			Iterator<ElementWrapper> iter = selectedWidgets.iterator();

			while (iter.hasNext()) {
				ElementWrapper pw = iter.next();
				// Every selected element gets one original clone and one new clone, so both lists
				// stay index-aligned with widgets; immovable elements go into the new list
				// unchanged.
				originalElements.add(pw.getElement().clone());

				BaseElement element = pw.getElement().clone();
				if (!element.canNotMove()) {
					double center = element.getY() + element.getHeight() / 2.0;

					if (center != referenceCenter) {
						// Example: reference y=10, height=20 gives center 20; an element with y=0,
						// height=10 has center 5 and is moved to y=0+20-5=15.
						element.moveY(element.getY() + referenceCenter - center);
						canCreate = true;
					}
				}

				newElements.add(element);
			}
		} catch (Exception e) {
			// An exception ends the loop early, so the lists can be shorter than widgets; a
			// command is still returned if an earlier element moved.
			LOG.error(e.getMessage(), e);
		}

		// Returns null when every element was immovable or already centered.
		if (!canCreate) {
			return null;
		} else {
			return new AlignMiddleCommand(widgets, originalElements, newElements);
		}
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.align.middle"); //$NON-NLS-1$
	}
}
