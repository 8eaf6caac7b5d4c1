/*
 * Centers the selected elements horizontally on the target item's element and returns a new
 * command holding untouched clones as the old state and shifted clones as the new state. The
 * target line comes from the element's double coordinates, not from the item's integer bounds, so
 * half widths are kept exactly. Fixed elements and those already centered are copied as they are.
 */
package com.bridanor.foreui.command.attribute.align;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class AlignCenterCommand extends AlignCommand {

	/**
	 * <p>Constructs a new <code>AlignCenterCommand</code>.</p>
	 *
	 */
	public AlignCenterCommand() {
		this(new ArrayList<PlotItem>(),
				new ArrayList<BaseElement>(),
				new ArrayList<BaseElement>());
	}
	
	public AlignCenterCommand(List<PlotItem> selectedItems,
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
		// Vertical center line of the target; x 100 with width 50 gives 125.
		double center = rect.getX() + rect.getWidth() / 2;
		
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
					double centerCurrent = newElement.getX() + newElement.getWidth() / 2.0;
					if (centerCurrent != center) {
						// The width is kept and only x changes. An element at x 10 with width 20
						// is centered at 20, so it goes to 10 + 125 - 20 = 115, and its center
						// becomes 125.
						newElement.moveX(newElement.getX() + center - centerCurrent);
						changed = true;
					}
				}
				newElements.add(newElement);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		// Returns null when no element moved, for example when every element is fixed.
		if (!changed) {
			return null;
		}
		
		return new AlignCenterCommand(newItems, oldElements, newElements);
	}
	
	@Override
	public String getDescription() {
		return Messages.getString("command.align.center"); //$NON-NLS-1$
	}

}
