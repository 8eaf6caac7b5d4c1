/*
 * Undoable command that switches painting of the north border side on or off for one four-sided
 * border element. createCommand checks applicability and returns a new command bound to the
 * current entry only when the requested value differs from the element's. redo records the old
 * value before writing the new one, and undo writes that recorded value back, so undo relies on a
 * preceding redo.
 */
package com.bridanor.foreui.command.element.border;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.command.border.BorderCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.FourSidesBorderElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class PaintBorderNorthCommand extends BorderCommand {

	private ElementWrapper wrapper;
	private boolean paintBorderN;
	/**
	 * Written only by redo; it holds false until redo has run.
	 */
	private boolean previousPaintBorderN;

	public PaintBorderNorthCommand() {
		// With a null wrapper this instance can answer createCommand and getValue, but redo and
		// undo need a wrapper, so runnable commands come from createCommand.
		this(null, false);
	}

	public PaintBorderNorthCommand(ElementWrapper wrapper, boolean paintBorderN) {
		super();
		this.wrapper = wrapper;
		this.paintBorderN = paintBorderN;
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.paint.border.north");
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> wrappers, List<ElementWrapper> lastSelection, ElementWrapper currentEntry,
			Object newValue) {

		if (isApplicable(wrappers, lastSelection, currentEntry)) {
			Boolean newPaintBorder = (Boolean) newValue;
			FourSidesBorderElement element = (FourSidesBorderElement) currentEntry.getElement();
			// The Boolean is unboxed for the comparison, so an unchanged value yields null; a null
			// newValue would throw here.
			if (newPaintBorder != element.isPaintBorderN()) {
				return new PaintBorderNorthCommand(currentEntry, newPaintBorder);
			}
		}

		return null;
	}

	@Override
	public Object getValue(List<ElementWrapper> wrappers, List<ElementWrapper> lastSelection, ElementWrapper lastEntry) {
		if (isApplicable(wrappers, lastSelection, lastEntry)) {
			return ((FourSidesBorderElement) lastEntry.getElement()).isPaintBorderN();
		}
		return null;
	}

	@Override
	public void redo() {

		FourSidesBorderElement element = (FourSidesBorderElement) wrapper.getElement();
		// Reading the old value before writing is what lets undo restore it.
		previousPaintBorderN = element.isPaintBorderN();
		element.setPaintBorderN(paintBorderN);
		// The wrapper is updated from the element after every change, in redo and undo alike.
		wrapper.updateFromElement((BaseElement) element);
		// RefreshEvent and command listeners are registered only while the command is enabled.
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
			getCommandManager().fireEvent(new RefreshEvent());
		}
	}

	@Override
	public void undo() {

		FourSidesBorderElement element = (FourSidesBorderElement) wrapper.getElement();
		element.setPaintBorderN(previousPaintBorderN);
		wrapper.updateFromElement((BaseElement) element);
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
			getCommandManager().fireEvent(new RefreshEvent());
		}
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		// The one bound element is the only element reported as affected.
		return Arrays.asList(new BaseElement[] { wrapper.getElement() });
	}
}
