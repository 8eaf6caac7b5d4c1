/*
 * Turns a style choice for a cursor element into an undoable command. As a CommandSource, an
 * instance reports whether an item holds a Cursor, reads its current style as a zero-based value,
 * and builds a new command bound to that item and target style. execute swaps that style in and
 * keeps the old one so undo can put it back.
 */
package com.bridanor.foreui.command.cursor;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Cursor;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.CommandSource;

import java.util.List;

public class CursorStyleCommand extends AbstractCommand implements CommandSource {

	/**
	 * Null on an instance built with the no-argument constructor, so execute needs an instance
	 * made by createCommand or the two-argument constructor.
	 */
	private PlotItem element;
	private int styleIndex;
	/**
	 * Read by execute just before it writes styleIndex, and written back by undo, so undo restores
	 * the right style only after execute has run.
	 */
	private int savedStyle;

	public CursorStyleCommand() {
		this(null, -1);
	}

	public CursorStyleCommand(PlotItem element, int styleIndex) {
		this.element = element;
		this.styleIndex = styleIndex;
	}

	@Override
	public String getCategory() {
		return resourceBundle.getString("tool.button.category.cursor");
	}

	@Override
	public boolean isApplicable(List<PlotItem> plotitems, List<PlotItem> seleted, PlotItem item) {
		if (item != null && item.getElement() instanceof Cursor) {
			return true;
		}
		return false;
	}

	@Override
	public Command createCommand(List<PlotItem> plotitems, List<PlotItem> seleted, PlotItem item, Object value) {
		if (isApplicable(plotitems, seleted, item)) {
			// the value is zero-based, the style index one-based
			return new CursorStyleCommand(item, ((Integer) value).intValue() + 1);
		}
		return null;
	}

	/**
	 * Reverses the offset applied in createCommand: a cursor at style 3 reports 2, and passing 2
	 * back to createCommand builds a command for style 3.
	 */
	@Override
	public Object getValue(List<PlotItem> plotitems, List<PlotItem> seleted, PlotItem item) {
		if (isApplicable(plotitems, seleted, item)) {
			return ((Cursor) item.getElement()).getStyleIndex() - 1;
		}
		return null;
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.cursor.style");
	}

	@Override
	public void execute() {
		Cursor cursor = (Cursor) element.getElement();
		savedStyle = cursor.getStyleIndex();
		cursor.setStyleIndex(styleIndex);
		element.updateElement(cursor);
		// The undo manager is told of the change only while isEnabled() returns true; the style
		// itself changes either way.
		if (isEnabled()) {
			getUndoManager().fireEvent(new CommandHolder(this));
		}
	}

	@Override
	public void undo() {
		Cursor cursor = (Cursor) element.getElement();
		cursor.setStyleIndex(savedStyle);
		element.updateElement(cursor);
		if (isEnabled()) {
			getUndoManager().fireEvent(new CommandHolder(this));
		}
	}

}
