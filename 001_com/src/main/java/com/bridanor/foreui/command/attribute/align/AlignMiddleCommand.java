/*
 * Centers the selected elements vertically on the target item's element and returns a new command
 * holding untouched clones as the old state and shifted clones as the new state. The target line
 * comes from the element's double coordinates, not from the item's integer bounds, so half heights
 * are kept exactly. Fixed elements and those already in line are copied as they are.
 */
package com.bridanor.foreui.command.attribute.align;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class AlignMiddleCommand extends AlignCommand {

	/**
	 * <p>Constructs a new <code>AlignMiddleCommand</code>.</p>
	 *
	 */
	public AlignMiddleCommand() {
		this(new ArrayList<PlotItem>(),
				new ArrayList<BaseElement>(),
				new ArrayList<BaseElement>());
	}
	
	public AlignMiddleCommand(List<PlotItem> selectedItems,
			List<BaseElement> oldElements, List<BaseElement> newElements) {
		super(selectedItems, oldElements, newElements);
	}

	@Override
	public Command execute(List<PlotItem> plots, List<PlotItem> items,
			PlotItem targetItem, Object value) {
		boolean changed = false;
		
		BaseElement container = (BaseElement)targetItem.getBaseElement();
		Rectangle2D rect = new Rectangle2D.Double(
				container.getX(), container.getY(), container.getWidth(), container
						.getHeight());
		// Horizontal middle line of the target; y 0 with height 60 gives 30.
		double middle = rect.getY() + rect.getHeight() / 2;
		
		List<PlotItem> newItems = new ArrayList<PlotItem>();
		newItems.addAll(items);
		List<BaseElement> oldElements = new ArrayList<BaseElement>();
		List<BaseElement> newElements = new ArrayList<BaseElement>();
		try {
			for (PlotItem item : items) {
				oldElements.add((BaseElement)(item.getElement().clone()));
				BaseElement newElement =  (BaseElement)(item.getElement().clone());
				// If is fixed, do not operate it.
				if (!newElement.canNotMove()) {
					double middleCurrent = newElement.getY() + newElement.getHeight() / 2.0;
					if (middleCurrent != middle) {
						// The height is kept and only y changes. An element at y 50 with height 10
						// has its middle at 55, so it goes to 50 + 30 - 55 = 25, and its middle
						// becomes 30.
						newElement.moveY(newElement.getY() + middle - middleCurrent);
						changed = true;
					}
				}
				newElements.add(newElement);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		// Null when no element moved.
		if (!changed) {
			return null;
		}
		
		return new AlignMiddleCommand(newItems, oldElements, newElements);
	}
	
	@Override
	public String getDescription() {
		return Messages.getString("command.align.middle"); //$NON-NLS-1$
	}

}
