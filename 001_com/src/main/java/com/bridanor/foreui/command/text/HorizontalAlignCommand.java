/*
 * Sets the horizontal alignment of every selected text element as one undoable step. createCommand
 * clones each selected element twice, keeping one clone unchanged as the before snapshot and
 * writing the new alignment into the other. It returns a new instance with the items and both
 * lists, or null if no element changed. canCreate demands that every selected element be an
 * AlignableTextElement. getCurrentValue reads the effective alignment from the plot theme.
 */
package com.bridanor.foreui.command.text;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.ParameterNamesProvider;
import com.bridanor.foreui.command.attribute.ElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.AlignableTextElement;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.provider.ElementCommandProvider;

import java.util.ArrayList;
import java.util.List;

public class HorizontalAlignCommand extends ElementCommand implements ElementCommandProvider, ParameterNamesProvider {

	public HorizontalAlignCommand() {
		this(new ArrayList<PlotItem>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
	}

	public HorizontalAlignCommand(List<PlotItem> items, List<BaseElement> oldElements, List<BaseElement> newElements) {
		super(items, oldElements, newElements);
	}

	@Override
	public Command createCommand(List<PlotItem> allItems, List<PlotItem> selectedItems, PlotItem item, Object value) {
		boolean modified = false;
		// Unboxed outside the try; a null value throws NullPointerException, and a value of
		// another type throws ClassCastException.
		int newValue = (Integer) value;

		List<PlotItem> elementItems = new ArrayList<PlotItem>();
		elementItems.addAll(selectedItems);
		List<BaseElement> oldElements = new ArrayList<BaseElement>();
		List<BaseElement> newElements = new ArrayList<BaseElement>();

		try {
			for (PlotItem i : selectedItems) {
				// Snapshot of the element before the alignment changes.
				oldElements.add((BaseElement) i.getElement().clone());

				BaseElement element = (BaseElement) i.getElement().clone();
				if (element instanceof AlignableTextElement) {
					AlignableTextElement st = (AlignableTextElement) element;
					// An equal value is still written when "horAlign" is untouched. For example,
					// horAlign 0, newValue 0 and untouched still sets 0 and creates the command.
					if ((st.getHorAlign() != newValue) || !element.isParameterTouched("horAlign")) {
						st.setHorAlign(newValue);
						modified = true;
					}
				}
				// Every clone is added, keeping both lists aligned with elementItems.
				newElements.add(element);
			}
		} catch (Exception e) {
			// Only logged; the partial lists are kept and used if modified is already true.
			log.error(e.getMessage(), e);
		}

		return modified ? new HorizontalAlignCommand(elementItems, oldElements, newElements) : null;
	}

	@Override
	public String getDescription() {
		return messages.getString("command.text.halign");
	}

	@Override
	public String getCategory() {
		return messages.getString("tool.button.category.text");
	}

	@Override
	public Object getCurrentValue(List<PlotItem> allItems, List<PlotItem> selectedItems, PlotItem item) {
		// -1 is returned when item is null or its primary element is not alignable.
		Object value = -1;
		if (item != null && item.getPrimaryElement() instanceof AlignableTextElement) {
			// The theme resolves "horAlign" with "text.horizontal.alignment" as its key.
			value = item.getElement().getOwnerPlot().getUITheme().getActualElementParameter(item.getElement(), "horAlign", "text.horizontal.alignment");
		}

		return value;
	}

	@Override
	public boolean canCreate(List<PlotItem> allItems, List<PlotItem> selectedItems, PlotItem item) {
		// One non-alignable element in the selection disables the command.
		if (selectedItems != null && selectedItems.size() > 0 && item != null) {
			for (PlotItem i : selectedItems) {
				if (!(i.getElement() instanceof AlignableTextElement)) {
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
		return new String[] { "horAlign" };
	}

}
