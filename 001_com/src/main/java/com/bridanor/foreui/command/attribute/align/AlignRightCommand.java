/*
 * Lines up the right edges of the selected elements with the right of the target item's integer
 * bounds. The live elements are only read: each one is cloned twice, one clone kept untouched as
 * the old state and the other shifted horizontally as the new state. Both lists go into a new
 * command, which execute returns. Fixed elements are copied unchanged.
 */
package com.bridanor.foreui.command.attribute.align;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public class AlignRightCommand extends AlignCommand {

	/**
	 * <p>Constructs a new <code>AlignRightCommand</code>.</p>
	 *
	 */
	public AlignRightCommand() {
		this(new ArrayList<PlotItem>(),
				new ArrayList<BaseElement>(),
				new ArrayList<BaseElement>());
	}
	
	public AlignRightCommand(List<PlotItem> selectedItems,
			List<BaseElement> oldElements, List<BaseElement> newElements) {
		super(selectedItems, oldElements, newElements);
	}

	@Override
	public Command execute(List<PlotItem> plots, List<PlotItem> items,
			PlotItem targetItem, Object value) {
		boolean changed = false;
		
		Rectangle rect = targetItem.getBounds();
		// The right edge is x plus width, so x 20 with width 100 gives 120.
		double right = rect.x + rect.width;
		
		List<PlotItem> newItems = new ArrayList<PlotItem>();
		newItems.addAll(items);
		List<BaseElement> oldElements = new ArrayList<BaseElement>();
		List<BaseElement> newElements = new ArrayList<BaseElement>();
		try {
			for (PlotItem item : items) {
				oldElements.add((BaseElement)(item.getElement().clone()));
				BaseElement newElement =  (BaseElement)(item.getElement().clone());
				if (!newElement.canNotMove()) {
					// Current right edge of the element.
					double rightCurrent = newElement.getX() + newElement.getWidth();
					if (rightCurrent != right) {
						// The element keeps its width and moves by the gap. An element at x 0 with
						// width 30 ends at 30, so moveX gets 0 + 120 - 30 = 90, and its right edge
						// lands on 120.
						newElement.moveX(newElement.getX() + right - rightCurrent);
						changed = true;
					}
				}
				newElements.add(newElement);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		// Null means no element moved, which happens when every element is fixed or already
		// aligned.
		if (!changed) {
			return null;
		}
		
		return new AlignRightCommand(newItems, oldElements, newElements);
	}
	
	@Override
	public String getDescription() {
		return Messages.getString("command.align.right");
	}

}
