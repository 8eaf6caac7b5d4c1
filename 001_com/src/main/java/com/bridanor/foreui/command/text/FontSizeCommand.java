/*
 * Sets one font size on every selected text element as a single undoable step. createCommand
 * builds a before clone and an after clone of each selected element and changes the size on the
 * after clone where needed. It returns a new instance carrying the items and both lists, or null
 * when nothing changed. canCreate requires every selected element to be a
 * FontAlterableTextElement. getCurrentValue asks the plot theme for the effective size in the
 * element's state.
 */
package com.bridanor.foreui.command.text;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.ParameterNamesProvider;
import com.bridanor.foreui.command.attribute.ElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.FontAlterableTextElement;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.provider.ElementCommandProvider;

import java.util.ArrayList;
import java.util.List;

public class FontSizeCommand extends ElementCommand implements ElementCommandProvider, ParameterNamesProvider {

	public FontSizeCommand() {
		this(new ArrayList<PlotItem>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
	}

	public FontSizeCommand(List<PlotItem> items, List<BaseElement> oldElements, List<BaseElement> newElements) {
		super(items, oldElements, newElements);
	}

	@Override
	public Command createCommand(List<PlotItem> allItems, List<PlotItem> selectedItems, PlotItem item, Object value) {
		boolean modified = false;
		// Any Number is accepted; for example, Integer 12 becomes 12.0f. A null or non-Number
		// value throws before the try.
		float newValue = ((Number) value).floatValue();

		List<PlotItem> elementItems = new ArrayList<PlotItem>();
		elementItems.addAll(selectedItems);
		List<BaseElement> oldElements = new ArrayList<BaseElement>();
		List<BaseElement> newElements = new ArrayList<BaseElement>();

		try {
			for (PlotItem i : selectedItems) {
				// Snapshot of the element before the size is touched.
				oldElements.add((BaseElement) i.getElement().clone());

				BaseElement element = (BaseElement) i.getElement().clone();
				if (element instanceof FontAlterableTextElement) {
					FontAlterableTextElement st = (FontAlterableTextElement) element;
					// Exact float comparison. An equal size is still written when "fontSize" is
					// untouched; for example, size 12.0, untouched, with newValue 12.0 marks the
					// command modified.
					if ((st.getFontSize() != newValue) || !element.isParameterTouched("fontSize")) {
						st.setFontSize(newValue);
						modified = true;
					}
				}
				// Added for every item, so old and new lists keep the same order and length.
				newElements.add(element);
			}
		} catch (Exception e) {
			// A failing clone or setter is only logged, and the partial lists are used.
			log.error(e.getMessage(), e);
		}

		return modified ? new FontSizeCommand(elementItems, oldElements, newElements) : null;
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
		// 0f is returned when item is null or its primary element is not font-alterable.
		Object value = 0f;
		if (item != null && item.getPrimaryElement() instanceof FontAlterableTextElement) {
			// Elements without states use state 0, the same as in FontNameCommand.
			int state = (item.getElement() instanceof MultiStateElement) ? ((MultiStateElement)item.getElement()).getState():0;
			value = item.getElement().getOwnerPlot().getUITheme().getActualFontSize(item.getElement(), state , null);
		}

		return value;
	}

	@Override
	public boolean canCreate(List<PlotItem> allItems, List<PlotItem> selectedItems, PlotItem item) {
		// Needs a non-null item and a non-empty selection in which every element is
		// font-alterable.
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
		return new String[] { "fontSize" };
	}

}
