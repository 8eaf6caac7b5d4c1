/*
 * Sets the left padding of one plot item's element as an undoable command. createCommand wraps the
 * focus item and the requested value in a new instance. redo records the current padding before
 * applying the new one, so undo can restore it. Both refresh the item, call the element's
 * padding-change hook and optionally post a CommandEvent.
 */
package com.bridanor.foreui.command.S.L;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.PaddedElement;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.Arrays;
import java.util.List;

public class PaddingLeftCommand extends PaddingCommandBase {
	/**
	 * oldPaddingLeft is only filled by redo, so undo is meaningful only after a redo.
	 */
	private int oldPaddingLeft, newPaddingLeft;
	private PlotItem item;

	public PaddingLeftCommand() {
		this(null, 0);
	}

	public PaddingLeftCommand(PlotItem item, int newPaddingLeft) {
		super();
		this.newPaddingLeft = newPaddingLeft;
		this.item = item;
	}

	@Override
	public String getDescription() {
		return Messages.getString("command.padding.left");
	}

	@Override
	public Command createCommand(List<PlotItem> items,
			List<PlotItem> selection, PlotItem focusItem, Object newValue) {
		if (isApplicable(items, selection, focusItem))
			return new PaddingLeftCommand(focusItem, (int) newValue);
		return null;
	}

	@Override
	public Object getValue(List<PlotItem> items, List<PlotItem> selection,
			PlotItem focusItem) {
		if (isApplicable(items, selection, focusItem))
			return ((PaddedElement) focusItem.getElement()).getPaddingLeft();
		return null;
	}

	@Override
	public void redo() {
		PaddedElement element = (PaddedElement) item.getElement();
		// Read at redo time rather than at construction, so each redo captures the value that is
		// current at that moment.
		oldPaddingLeft = element.getPaddingLeft();
		element.setPaddingLeft(newPaddingLeft);
		item.updateElement((BaseElement) element);
		element.onPaddingChange(0, oldPaddingLeft,
				newPaddingLeft);
		if (isNotifyEnabled())
			getEventBus().post(new CommandEvent(this));
	}

	@Override
	public void undo() {
		PaddedElement element = (PaddedElement) item.getElement();
		element.setPaddingLeft(oldPaddingLeft);
		item.updateElement((BaseElement) element);
		// undo passes the same leading 0 as redo, with the old and new values swapped.
		element.onPaddingChange(0, newPaddingLeft,
				oldPaddingLeft);
		if (isNotifyEnabled())
			getEventBus().post(new CommandEvent(this));
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		return Arrays.asList(new BaseElement[] { item.getElement() });
	}

}
