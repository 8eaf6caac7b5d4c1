/*
 * Moves each selected element so its top edge matches the top of the target item's integer bounds,
 * and returns a new command holding untouched clones as the old state and moved clones as the new
 * state. Only y changes, so heights are kept.
 */
package com.bridanor.foreui.command.attribute.align;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public class AlignTopCommand extends AlignCommand {

	/**
	 * <p>Constructs a new <code>AlignTopCommand</code>.</p>
	 *
	 */
	public AlignTopCommand() {
		this(new ArrayList<PlotItem>(),
				new ArrayList<BaseElement>(),
				new ArrayList<BaseElement>());
	}
	
	public AlignTopCommand(List<PlotItem> selectedItems,
			List<BaseElement> oldElements, List<BaseElement> newElements) {
		super(selectedItems, oldElements, newElements);
	}

	@Override
	public Command execute(List<PlotItem> plots, List<PlotItem> items,
			PlotItem targetItem, Object value) {
		boolean changed = false;
		
		Rectangle rect = targetItem.getBounds();
		
		List<PlotItem> newItems = new ArrayList<PlotItem>();
		newItems.addAll(items);
		List<BaseElement> oldElements = new ArrayList<BaseElement>();
		List<BaseElement> newElements = new ArrayList<BaseElement>();
		try {
			for (PlotItem item : items) {
				oldElements.add((BaseElement)(item.getElement().clone()));
				BaseElement newElement =  (BaseElement)(item.getElement().clone());
				// Fixed elements and those already at the target top are left as copied. moveY
				// gets the target y itself, so with target y 3 an element at y 8 goes to 3.
				if (!newElement.canNotMove() && newElement.getY() != rect.y) {
					newElement.moveY(rect.y);
					changed = true;
				}
				newElements.add(newElement);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		// Returns null when nothing moved.
		if (!changed) {
			return null;
		}
		
		return new AlignTopCommand(newItems, oldElements, newElements);
	}
	
	@Override
	public String getDescription() {
		return Messages.getString("command.align.top");
	}

}
