/*
 * Moves each selected element so its left edge matches the left of the target item's integer
 * bounds, and returns a new command holding untouched clones as the old state and moved clones as
 * the new state. Only x changes, so widths are kept, and the result is null when nothing moved.
 */
package com.bridanor.foreui.command.attribute.align;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public class AlignLeftCommand extends AlignCommand {

	/**
	 * <p>Constructs a new <code>AlignLeftCommand</code>.</p>
	 *
	 */
	public AlignLeftCommand() {
		this(new ArrayList<PlotItem>(),
				new ArrayList<BaseElement>(),
				new ArrayList<BaseElement>());
	}
	
	public AlignLeftCommand(List<PlotItem> selectedItems,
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
		// The live elements are only read here; every change goes to the clones.
		try {
			for (PlotItem item : items) {
				oldElements.add((BaseElement)(item.getElement().clone()));
				BaseElement newElement =  (BaseElement)(item.getElement().clone());
				// If is fixed, do not operate it.
				if (!newElement.canNotMove() && newElement.getX() != rect.x) {
					// moveX gets the target x itself, not an offset; with target x 40, an element
					// at x 12 goes to 40.
					newElement.moveX(rect.x);
					changed = true;
				}
				newElements.add(newElement);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		if (!changed) {
			return null;
		}
		
		return new AlignLeftCommand(newItems, oldElements, newElements);
	}
	
	@Override
	public String getDescription() {
		return Messages.getString("command.align.left"); //$NON-NLS-1$
	}

}
