/*
 * Turns the drawing of a table's column header on or off as an undoable command. createCommand
 * reads the requested Boolean and builds a new command only when it differs from the table's
 * current setting. Redo records the old setting before applying the new one, and undo puts it
 * back; each time the wrapper is refreshed from the element and the command manager is notified.
 */
package com.bridanor.foreui.command.table;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class PaintColumnHeaderCommand extends TableCommand {

	private boolean paint;
	private boolean previousPaintHeader;
	private ElementWrapper target;

	/**
	 * Has no target, so of this instance's methods only createCommand and getValue, which take the
	 * target as an argument, can run.
	 */
	public PaintColumnHeaderCommand() {
		this(null, false);
	}

	public PaintColumnHeaderCommand(ElementWrapper target, boolean paint) {
		this.target = target;
		this.paint = paint;
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.table.paint.column.header"); //$NON-NLS-1$
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> plotWrappers,
			ElementWrapper target, Object value) {
		if (isApplicable(allElements, plotWrappers, target)) {
			Boolean paintHeader = (Boolean) value;
			Table table = (Table) target.getElement();
			// Returning null when the value matches the current setting keeps a step that changes
			// nothing off the undo history.
			if (paintHeader != table.isPaintColumnHeader()) {
				return new PaintColumnHeaderCommand(target, paintHeader);
			}
		}
		return null;
	}

	@Override
	public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> plotWrappers,
			ElementWrapper target) {
		if (isApplicable(allElements, plotWrappers, target)) {
			return ((Table) target.getElement()).isPaintColumnHeader();
		}
		return null;
	}

	@Override
	public void redo() {
		Table table = (Table) target.getElement();
		// Captured at redo time, so undo restores whatever the header setting was just before the
		// last redo.
		previousPaintHeader = table.isPaintColumnHeader();
		table.setPaintColumnHeader(paint);
		target.updateFromElement(table);
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public void undo() {
		Table table = (Table) target.getElement();
		table.setPaintColumnHeader(previousPaintHeader);
		target.updateFromElement(table);
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		return Arrays.asList(new BaseElement[] { target.getElement() });
	}

}
