/*
 * Changes the font name of every selected text element as one undoable step, with the theme
 * deciding what the current font is. For each element, createCommand compares the requested name
 * with the theme's effective font for that element's state. Where they differ, it sets the name on
 * one clone and keeps another clone as the before snapshot, and ElementCommand receives the items
 * and both lists. A command is returned only if some element changed. getCurrentValue reports the
 * same theme-derived name, so the shown value and the comparison agree.
 */
package com.bridanor.foreui.command.text;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.ParameterNamesProvider;
import com.bridanor.foreui.command.attribute.ElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.FontAlterableTextElement;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.provider.ElementCommandProvider;

import java.util.ArrayList;
import java.util.List;

public class FontNameCommand extends ElementCommand implements ElementCommandProvider, ParameterNamesProvider {

	public FontNameCommand() {
		this(new ArrayList<PlotItem>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
	}

	public FontNameCommand(List<PlotItem> items, List<BaseElement> oldElements, List<BaseElement> newElements) {
		super(items, oldElements, newElements);
	}

	@Override
	public Command createCommand(List<PlotItem> allItems, List<PlotItem> selectedItems, PlotItem item, Object value) {
		boolean modified = false;
		// toString runs outside the try, so a null value throws NullPointerException to the
		// caller.
		String newValue = value.toString();

		List<PlotItem> elementItems = new ArrayList<PlotItem>();
		elementItems.addAll(selectedItems);
		List<BaseElement> oldElements = new ArrayList<BaseElement>();
		List<BaseElement> newElements = new ArrayList<BaseElement>();

		UITheme theme;
		try {
			// The theme comes from the item argument's plot and serves every selected element. A
			// null item or element lands in the catch, and the method returns null.
			theme = item.getElement().getOwnerPlot().getUITheme();

			for (PlotItem i : selectedItems) {
				oldElements.add((BaseElement) i.getElement().clone());

				BaseElement element = (BaseElement) i.getElement().clone();
				if (element instanceof FontAlterableTextElement ) {
					FontAlterableTextElement st = (FontAlterableTextElement) element;
					// Elements without states are looked up as state 0.
					int state = (element instanceof MultiStateElement) ? ((MultiStateElement)element).getState():0;
					String currentValue = theme.getActualFontName(element, state, null);
					// Unlike the other text commands, an untouched parameter is not forced: a name
					// equal to the effective one leaves the element unchanged and does not mark
					// the command modified.
					if (!(newValue.equals(currentValue))) {
						// the default-font label clears the explicit font name
						st.setFontName(newValue.equals(messages.getString("tool.button.category.text.font.default")) ? null:newValue);
						modified = true;
					}
				}
				// Every clone is added, changed or not, keeping the lists aligned with
				// elementItems.
				newElements.add(element);
			}
		} catch (Exception e) {
			// Only logged; any elements gathered before the failure still form the command if one
			// of them changed.
			log.error(e.getMessage(), e);
		}

		return modified ? new FontNameCommand(elementItems, oldElements, newElements) : null;
	}

	@Override
	public String getDescription() {
		return messages.getString("command.text.size");
	}

	@Override
	public String getCategory() {
		return messages.getString("tool.button.category.text");
	}

	@Override
	public Object getCurrentValue(List<PlotItem> allItems, List<PlotItem> selectedItems, PlotItem item) {
		Object value = null;
		if (item != null && item.getPrimaryElement() instanceof FontAlterableTextElement) {
			// Uses the same state rule as createCommand. Null is returned when the primary element
			// is not font-alterable.
			int state = (item.getElement() instanceof MultiStateElement) ? ((MultiStateElement)item.getElement()).getState():0;
			value = item.getElement().getOwnerPlot().getUITheme().getActualFontName(item.getElement(), state , null);
		}

		return value;
	}

	@Override
	public boolean canCreate(List<PlotItem> allItems, List<PlotItem> selectedItems, PlotItem item) {
		// Any selected element that is not font-alterable makes the whole command unavailable.
		if (selectedItems != null && selectedItems.size() > 0 && item != null) {
			for (PlotItem i : selectedItems) {
				if (!(i.getElement() instanceof FontAlterableTextElement)) {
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
		return new String[] { "fontName" };
	}

}
