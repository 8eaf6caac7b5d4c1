/*
 * Lines up the bottom edges of the selected elements with the bottom of the target item's integer
 * bounds. The live elements are only read: each one is cloned twice, one clone kept untouched as
 * the old state and the other shifted vertically as the new state. Both lists go into a new
 * command, which execute returns. Elements whose canNotMove() is true are copied unchanged.
 */
package com.bridanor.foreui.command.attribute.align;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public class AlignBottomCommand extends AlignCommand {

	/**
	 * <p>Constructs a new <code>AlignBottomCommand</code>.</p>
	 *
	 */
	public AlignBottomCommand() {
		this(new ArrayList<PlotItem>(),
				new ArrayList<BaseElement>(),
				new ArrayList<BaseElement>());
	}
	
	public AlignBottomCommand(List<PlotItem> selectedItems,
			List<BaseElement> oldElements, List<BaseElement> newElements) {
		super(selectedItems, oldElements, newElements);
	}

	@Override
	public Command execute(List<PlotItem> plots, List<PlotItem> items,
			PlotItem targetItem, Object value) {
		boolean changed = false;
		
		Rectangle rect = targetItem.getBounds();
		// The bottom edge is y plus height, so a target at y 10 with height 30 gives 40.
		double bottom = rect.y + rect.height;
		
		List<PlotItem> newItems = new ArrayList<PlotItem>();
		newItems.addAll(items);
		List<BaseElement> oldElements = new ArrayList<BaseElement>();
		List<BaseElement> newElements = new ArrayList<BaseElement>();
		try {
			for (PlotItem item : items) {
				oldElements.add((BaseElement)(item.getElement().clone()));
				BaseElement newElement =  (BaseElement)(item.getElement().clone());
				if (!newElement.canNotMove()) {
					// Current bottom edge of the element.
					double bottomCurrent = newElement.getY() + newElement.getHeight();
					if (bottomCurrent != bottom) {
						// The element keeps its height and moves by the gap. An element at y 5
						// with height 20 ends at 25, so moveY gets 5 + 40 - 25 = 20 and its bottom
						// lands on 40.
						newElement.moveY(newElement.getY() + bottom - bottomCurrent);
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
		
		return new AlignBottomCommand(newItems, oldElements, newElements);
	}
	
	@Override
	public String getDescription() {
		return Messages.getString("command.align.bottom");
	}
}
