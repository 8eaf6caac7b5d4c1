/*
 * Sets one text color on every selected text element as a single undoable step. For each selected
 * element, createCommand keeps one clone as the before snapshot and sets the color on a second
 * clone where needed. It returns a new instance with the items and both lists, or null when
 * nothing changed. canCreate requires every selected element to be a ColorfulTextElement.
 * getCurrentValue reads the effective color from the plot theme.
 */
package com.bridanor.foreui.command.text;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.ParameterNamesProvider;
import com.bridanor.foreui.command.attribute.ElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ColorfulTextElement;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.provider.ElementCommandProvider;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class TextColorCommand extends ElementCommand implements ElementCommandProvider, ParameterNamesProvider {

	public TextColorCommand() {
		this(new ArrayList<PlotItem>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
	}

	public TextColorCommand(List<PlotItem> items, List<BaseElement> oldElements, List<BaseElement> newElements) {
		super(items, oldElements, newElements);
	}

	@Override
	public Command createCommand(List<PlotItem> allItems, List<PlotItem> selectedItems, PlotItem item, Object value) {
		boolean modified = false;
		// The cast lets null through; only a non-Color value throws, and it does so before the
		// try.
		Color newValue = (Color) value;

		List<PlotItem> elementItems = new ArrayList<PlotItem>();
		elementItems.addAll(selectedItems);
		List<BaseElement> oldElements = new ArrayList<BaseElement>();
		List<BaseElement> newElements = new ArrayList<BaseElement>();

		try {
			for (PlotItem i : selectedItems) {
				// Snapshot of the element before its color changes.
				oldElements.add((BaseElement) i.getElement().clone());

				BaseElement element = (BaseElement) i.getElement().clone();
				if (element instanceof ColorfulTextElement) {
					ColorfulTextElement st = (ColorfulTextElement) element;
					// java.awt.Color.equals compares RGB and alpha, so a separate instance with
					// the same components counts as unchanged. It is still written when
					// "textColor" is untouched.
					if (!(st.getTextColor().equals(newValue)) || !element.isParameterTouched("textColor")) {
						st.setTextColor(newValue);
						modified = true;
					}
				}
				// Added whether or not it changed, so both lists match the items in order.
				newElements.add(element);
			}
		} catch (Exception e) {
			// A failure is only logged, and the lists built so far are kept.
			log.error(e.getMessage(), e);
		}

		return modified ? new TextColorCommand(elementItems, oldElements, newElements) : null;
	}

	@Override
	public String getDescription() {
		return messages.getString("command.text.color");
	}

	@Override
	public String getCategory() {
		return messages.getString("tool.button.category.text");
	}

	@Override
	public Object getCurrentValue(List<PlotItem> allItems, List<PlotItem> selectedItems, PlotItem item) {
		// Null is returned when item is null or its primary element has no text color.
		Object value = null;
		if (item != null && item.getPrimaryElement() instanceof ColorfulTextElement) {
			// The theme resolves "textColor" with "text.color" as its key.
			value = item.getElement().getOwnerPlot().getUITheme().getActualElementParameter(item.getElement(), "textColor", "text.color");
		}

		return value;
	}

	@Override
	public boolean canCreate(List<PlotItem> allItems, List<PlotItem> selectedItems, PlotItem item) {
		// Every selected element must be a ColorfulTextElement, and item must be non-null.
		if (selectedItems != null && selectedItems.size() > 0 && item != null) {
			for (PlotItem i : selectedItems) {
				if (!(i.getElement() instanceof ColorfulTextElement)) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String[] getParameterNames() {
		return new String[] { "textColor" };
	}

}
