/*
 * Base class for arrange commands: it reports the category "arrange", decides when such a command
 * can apply, and offers bounding-box helpers for subclasses. The value it reports through getValue
 * is always null. getBounds works on the wrappers' integer coordinates, and getBounds2D works on
 * the elements' double coordinates.
 */
package com.bridanor.foreui.command.align;

import com.bridanor.foreui.command.element.AbstractElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ArrangeCommand
		extends AbstractElementCommand
		implements OptionSource {

	/**
	 * 构造方法
	 *
	 */
	public ArrangeCommand() {
		this(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
	}

	/**
	 * 构造方法
	 *
	 * @param widgets 被操作的控件列表(原始控件)
	 * @param originalElements 被操作的图元列表(原图元)
	 * @param newElements 要修改后的图元列表(对应修改后)
	 */
	public ArrangeCommand(List<ElementWrapper> widgets, List<BaseElement> originalElements,
			List<BaseElement> newElements) {
		super(widgets, originalElements, newElements);
	}

	@Override
	public String getCategory() {
		return "arrange"; //$NON-NLS-1$
	}

	@Override
	public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements,
			ElementWrapper reference) {
		// At least two elements must be selected and a reference must be given.
		if (selectedElements == null || selectedElements.size() <= 1) {
			return false;
		} else if (reference == null) {
			return false;
		} else {
			Iterator<ElementWrapper> iter = selectedElements.iterator();

			while (iter.hasNext()) {
				ElementWrapper pw = iter.next();

				// One movable element in the selection is enough for the command to apply.
				if (!pw.getElement().canNotMove()) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public Object getValue(List<ElementWrapper> allElemnets, List<ElementWrapper> selectedElements,
			ElementWrapper reference) {
		return null;
	}

	/**
	 * 获取的选中图元的边界(Rectangle)
	 */
	protected Rectangle getBounds(List<ElementWrapper> elements) {
		if (elements == null || elements.size() == 0) {
			return new Rectangle(0, 0, 0, 0);
		} else {
			// The minimums start at 50000 and the maximums at 0, and each element can only lower
			// x1/y1 or raise x2/y2.
			int x1 = 50000;
			int y1 = 50000;
			int x2 = 0;
			int y2 = 0;

			Iterator<ElementWrapper> iter = elements.iterator();

			while (iter.hasNext()) {
				ElementWrapper pw = iter.next();
				if (pw.getX() < x1) {
					x1 = pw.getX();
				}

				if (pw.getY() < y1) {
					y1 = pw.getY();
				}

				// x2 and y2 hold the inclusive last pixel (x + width - 1), which is why one is
				// added back when the width is formed.
				if ((pw.getX() + pw.getWidth() - 1) > x2) {
					x2 = pw.getX() + pw.getWidth() - 1;
				}

				if ((pw.getY() + pw.getHeight() - 1) > y2) {
					y2 = pw.getY() + pw.getHeight() - 1;
				}
			}

			// Example: elements at x=10, width=5 and x=20, width=10 give x1=10, x2=max(14, 29)=29
			// and width 29-10+1=20.
			return new Rectangle(x1, y1, x2 - x1 + 1, y2 - y1 + 1);
		}
	}

	/**
	 * 获取的选中图元的边界(Rectangle2D)
	 *
	 */
	protected Rectangle2D getBounds2D(List<ElementWrapper> elements) {
		// Same method as getBounds, but it reads the BaseElement's double coordinates instead of
		// the wrapper's ints, and an empty or null list gives a zero-sized box at the origin.
		if (elements == null || elements.size() == 0) {
			return new Rectangle2D.Double(0, 0, 0, 0);
		} else {
			double x1 = 50000;
			double y1 = 50000;
			double x2 = 0;
			double y2 = 0;

			Iterator<ElementWrapper> iter = elements.iterator();

			while (iter.hasNext()) {
				ElementWrapper pw = iter.next();
				BaseElement element = pw.getElement();

				if (element.getX() < x1) {
					x1 = element.getX();
				}

				if (element.getY() < y1) {
					y1 = element.getY();
				}

				// The minus 1.0 here is matched by the plus 1 when the width and height are formed
				// below, so an element at x=0 with width 3.5 gives x2=2.5 and width 3.5.
				if ((element.getX() + element.getWidth() - 1.0) > x2) {
					x2 = element.getX() + element.getWidth() - 1.0;
				}

				if ((element.getY() + element.getHeight() - 1.0) > y2) {
					y2 = element.getY() + element.getHeight() - 1.0;
				}
			}

			return new Rectangle2D.Double(x1, y1, x2 - x1 + 1, y2 - y1 + 1);
		}
	}
}
