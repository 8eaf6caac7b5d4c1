/*
 * Changes the line style of one plot item's element and lets the change be undone. A blank
 * instance acts as the provider. canCreate accepts only an item whose element is a
 * LineStyleElement. createCommand then builds a new instance that holds that item and the
 * requested style. getCurrentValue reads the effective style from the plot's theme. redo saves the
 * element's present style before writing the new one, so an undo only has a saved style to restore
 * once a redo has run.
 */
package com.bridanor.foreui.command.attribute.line;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.ParameterNamesProvider;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.LineStyleElement;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.util.CssValueConverter;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.provider.ElementCommandProvider;

import java.util.List;

public class LineStyleCommand extends AbstractCommand implements ElementCommandProvider, ParameterNamesProvider {

	private PlotItem item;
	/**
	 * Filled by redo just before the element's style is overwritten; until the first redo it holds
	 * the int default 0.
	 */
	private int oldStyle;
	private int newStyle;

	public LineStyleCommand() {
		// Null item and style -1. This instance is used through canCreate, createCommand and
		// getCurrentValue, which take the item as an argument.
		this(null, -1);
	}

	public LineStyleCommand(PlotItem item, int newStyle) {
		this.item = item;
		this.newStyle = newStyle;
	}

	@Override
	public String getCategory() {
		return messages.getString("tool.button.category.linestyle");
	}

	@Override
	public boolean canCreate(List<PlotItem> allItems, List<PlotItem> selectedItems, PlotItem item) {
		if (item != null && item.getElement() instanceof LineStyleElement) {
			return true;
		}
		return false;
	}

	@Override
	public Command createCommand(List<PlotItem> allItems, List<PlotItem> selectedItems, PlotItem item, Object value) {
		if (this.canCreate(allItems, selectedItems, item)) {
			// The cast fails on any non-Integer value, and a null value throws
			// NullPointerException when it is unboxed.
			return new LineStyleCommand(item, ((Integer) value).intValue());
		} else {
			return null;
		}
	}

	@Override
	public Object getCurrentValue(List<PlotItem> allItems, List<PlotItem> selectedItems, PlotItem item) {
		Object value = null;
		if (canCreate(allItems, selectedItems, item)) {
			// The element's "style" parameter is resolved with "border.type" as the theme key.
			// When canCreate fails, null is returned.
			value = item.getElement().getOwnerPlot().getUITheme().getActualElementParameter(item.getElement(), "style", "border.type");
			// the theme may give the border type as text
			if (value instanceof String) {
				return CssValueConverter.parseBorderStyle(value.toString());
			}
		}
		return value;
	}

	@Override
	public void redo() {
		LineStyleElement element = (LineStyleElement) item.getElement();
		// Re-read on every redo, so a redo after an undo captures the restored style and a later
		// undo still goes back correctly.
		oldStyle = element.getStyle();
		element.setStyle(newStyle);

		this.checkParameters(item.getElement());
		// setElement receives the same object that was just mutated, not a copy.
		item.setElement((BaseElement) element);

		// Both redo and undo push a CommandHolder wrapping this same instance, but only while the
		// command is enabled.
		if (this.isEnabled()) {
			getUndoManager().push(new CommandHolder(this));
		}
	}

	@Override
	public void undo() {
		LineStyleElement element = (LineStyleElement) item.getElement();
		// Restores the value saved by the most recent redo.
		element.setStyle(oldStyle);

		this.checkParameters(item.getElement());
		item.setElement((BaseElement) element);

		if (this.isEnabled()) {
			getUndoManager().push(new CommandHolder(this));
		}
	}

	@Override
	public String getDescription() {
		return messages.getString("command.line.style");
	}

	@Override
	public String[] getParameterNames() {
		// The single parameter this command edits, the same name getCurrentValue looks up.
		return new String[] { "style" };
	}

}
