/*
 * Sets or clears underline on every selected text element as one undoable step. The no-argument
 * instance acts as the provider. createCommand clones each selected element twice, keeping one
 * clone untouched as the before snapshot and setting underline on the other where needed. It
 * returns a new instance with the items and both lists, or null when nothing changed. canCreate
 * requires every selected element to be a StyledTextElement. getCurrentValue reads the effective
 * underline flag from the plot theme.
 */
package com.bridanor.foreui.command.text;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.ParameterNamesProvider;
import com.bridanor.foreui.command.attribute.ElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.StyledTextElement;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.provider.ElementCommandProvider;

import java.util.ArrayList;
import java.util.List;

public class UnderlineCommand extends ElementCommand implements ElementCommandProvider, ParameterNamesProvider {

	public UnderlineCommand() {
		this(new ArrayList<PlotItem>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
	}

	public UnderlineCommand(List<PlotItem> items, List<BaseElement> oldElements, List<BaseElement> newElements) {
		super(items, oldElements, newElements);
	}

	@Override
	public Command createCommand(List<PlotItem> allItems, List<PlotItem> selectedItems, PlotItem item, Object value) {
		boolean modified = false;
		// Unboxed outside the try; a null value throws NullPointerException to the caller.
		boolean newValue = (Boolean) value;

		List<PlotItem> elementItems = new ArrayList<PlotItem>();
		elementItems.addAll(selectedItems);
		List<BaseElement> oldElements = new ArrayList<BaseElement>();
		List<BaseElement> newElements = new ArrayList<BaseElement>();

		try {
			for (PlotItem i : selectedItems) {
				// Snapshot of the element before the underline changes.
				oldElements.add((BaseElement) i.getElement().clone());

				BaseElement element = (BaseElement) i.getElement().clone();
				if (element instanceof StyledTextElement) {
					StyledTextElement st = (StyledTextElement) element;
					// An equal value is still written when "underline" is untouched. For example,
					// isUnderline true, newValue true and untouched still sets true and creates
					// the command.
					if ((st.isUnderline() != newValue) || !element.isParameterTouched("underline")) {
						st.setUnderline(newValue);
						modified = true;
					}
				}
				// Added for every item, keeping the lists aligned with elementItems.
				newElements.add(element);
			}
		} catch (Exception e) {
			// Only logged; the partial lists become the command if modified was set.
			log.error(e.getMessage(), e);
		}

		return modified ? new UnderlineCommand(elementItems, oldElements, newElements) : null;
	}

	@Override
	public String getDescription() {
		return messages.getString("command.text.underline");
	}

	@Override
	public String getCategory() {
		return messages.getString("tool.button.category.text");
	}

	@Override
	public Object getCurrentValue(List<PlotItem> allItems, List<PlotItem> selectedItems, PlotItem item) {
		// true is returned when item is null or its primary element is not a StyledTextElement.
		Object value = true;
		if (item != null && item.getPrimaryElement() instanceof StyledTextElement) {
			// The theme resolves "underline" with "text.underline" as its key.
			value = item.getElement().getOwnerPlot().getUITheme().getActualElementParameter(item.getElement(), "underline", "text.underline");
		}

		return value;
	}

	@Override
	public boolean canCreate(List<PlotItem> allItems, List<PlotItem> selectedItems, PlotItem item) {
		// One element of another type in the selection disables the command.
		if (selectedItems != null && selectedItems.size() > 0 && item != null) {
			for (PlotItem i : selectedItems) {
				if (!(i.getElement() instanceof StyledTextElement)) {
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
		return new String[] { "underline" };
	}

}
