/*
 * Sets the border color of the selected elements and returns a new command built from untouched
 * clones as the old state and recolored clones as the new state. Elements that are not
 * ColorfulBorderElement are still cloned into both lists, but stay unchanged. The command is
 * offered only when every selected item supports a border color. The current color shown for the
 * target is read through the owner plot's UI theme.
 */
package com.bridanor.foreui.command.attribute.border;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.ParameterNamesProvider;
import com.bridanor.foreui.command.attribute.ElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ColorfulBorderElement;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.ToolButtonCommand;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Changes the border color of selected elements.
 */
public class BorderColorCommand extends ElementCommand implements
		ToolButtonCommand, ParameterNamesProvider {

	public BorderColorCommand() {
		this(new ArrayList<PlotItem>(),
				new ArrayList<BaseElement>(),
				new ArrayList<BaseElement>());
	}
	
	public BorderColorCommand(List<PlotItem> selectedItems,
			List<BaseElement> oldElements, List<BaseElement> newElements) {
		super(selectedItems, oldElements, newElements);
	}

	@Override
	public Command execute(List<PlotItem> plots, List<PlotItem> items,
			PlotItem targetItem, Object value) {
		boolean changed = false;
		
		// The value must be a Color or null. Any other type throws ClassCastException here, before
		// the try block, so that exception is not caught and logged.
		Color color = (Color)value;
		
		List<PlotItem> newItems = new ArrayList<PlotItem>();
		newItems.addAll(items);
		List<BaseElement> oldElements = new ArrayList<BaseElement>();
		List<BaseElement> newElements = new ArrayList<BaseElement>();
		try {
			for (PlotItem item : items) {
				oldElements.add((BaseElement)(item.getElement().clone()));
				BaseElement newElement =  (BaseElement)(item.getElement().clone());
				
				if (newElement instanceof ColorfulBorderElement) {
					ColorfulBorderElement ce = (ColorfulBorderElement)newElement;
					// The color is set only when it differs: a null border with a non-null color,
					// or a set border not equal to the new color, which includes a null new color.
					// Two nulls count as equal and change nothing.
					if ((ce.getBorderColor() == null && color != null) ||
							(ce.getBorderColor() != null && !ce.getBorderColor().equals(color))) {
						ce.setBorderColor(color);
						changed = true;
					}
				}
				
				newElements.add(newElement);
			}
		} catch (Exception e) {
			// An exception stops the loop. It is logged, and only the elements handled before it
			// are kept in the lists.
			log.error(e.getMessage(), e);
		}
		// Null when no element's color changed, for example when all already have it.
		if (!changed) {
			return null;
		}
		
		return new BorderColorCommand(newItems, oldElements, newElements);
	}
	
	@Override
	public String getDescription() {
		return Messages.getString("command.border.color");
	}

	@Override
	public String getCategory() {
		return Messages.getString("tool.button.category.border");
	}

	@Override
	public Object getValue(List<PlotItem> plots, List<PlotItem> items,
			PlotItem targetItem) {
		// Returns null without a target or when the target's base element has no border color to
		// show.
		if (targetItem == null || !(targetItem.getBaseElement() instanceof ColorfulBorderElement)) {
			return null;
		}
		
		// The parameter name passed here is the same one listed by getParameterNames.
		return ((BaseElement)targetItem.getElement()).getOwnerPlot().
				getUITheme().getActualElementParameter(
						((BaseElement)targetItem.getElement()), "borderColor", "border.color");
	}
	
	@Override
	public boolean isApplicable(List<PlotItem> plots, List<PlotItem> items,
			PlotItem targetItem) {
		// Unlike aligning, one item is enough, but every item must support a border color, or the
		// command is not offered at all.
		if (items == null || items.size() <= 0 || targetItem == null) {
			return false;
		}
		for (PlotItem item : items) {
			if (!(item.getElement() instanceof ColorfulBorderElement)) {
				return false;
			}
		}
		return true;
	}
	
	@Override
	public String[] getParameterNames() {
		// A new array is built on each call.
		String[] names = { "borderColor" };
		return names;
	}

}
