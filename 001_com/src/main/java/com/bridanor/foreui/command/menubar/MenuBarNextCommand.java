/*
 * Moves a menu bar's selection one step forward as an undoable command. createCommand reads the
 * current selected index and the menu count to pick the target. execute stores the index it
 * replaces, and undo restores it; the no-argument instance, with a null item, acts as the source.
 */
package com.bridanor.foreui.command.menubar;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.MenuBar;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

public class MenuBarNextCommand extends MenuBarCommand {

	private PlotItem element;
	/**
	 * Index to select, where -1 means no menu is selected.
	 */
	private int targetIndex;
	private int savedIndex;

	public MenuBarNextCommand() {
		this(null, -1);
	}

	public MenuBarNextCommand(PlotItem element, int targetIndex) {
		this.element = element;
		this.targetIndex = targetIndex;
	}

	@Override
	public Command createCommand(List<PlotItem> plotitems, List<PlotItem> seleted, PlotItem item, Object value) {
		// With three menus the walk is -1, 0, 1, 2, then -1: index 2 is not below count - 1 = 2,
		// so the next step clears the selection. With no menus count - 1 is -1, so the target
		// stays -1.
		if (isApplicable(plotitems, seleted, item)) {
			MenuBar element = (MenuBar) item.getElement();
			int selIndex = element.getSelectedIndex();
			int count = element.getMenuTexts().length;
			if (selIndex < count - 1) {
				return new MenuBarNextCommand(item, selIndex + 1);
			} else {
				// past the last menu: clear the selection
				return new MenuBarNextCommand(item, -1);
			}
		}
		return null;
	}

	@Override
	public Object getValue(List<PlotItem> plotitems, List<PlotItem> seleted, PlotItem item) {
		if (isApplicable(plotitems, seleted, item)) {
			return ((MenuBar) item.getElement()).getSelectedIndex();
		}
		return null;
	}

	@Override
	public void execute() {
		MenuBar element = (MenuBar) this.element.getElement();
		// Read before the write so undo brings back the exact prior index, including -1.
		savedIndex = element.getSelectedIndex();
		element.setSelectedIndex(targetIndex);
		this.element.updateElement(element);
		// The undo manager hears of the step only while isEnabled() returns true; the selection
		// moves regardless.
		if (isEnabled()) {
			getUndoManager().fireEvent(new CommandHolder(this));
		}
	}

	@Override
	public void undo() {
		MenuBar element = (MenuBar) this.element.getElement();
		element.setSelectedIndex(savedIndex);
		this.element.updateElement(element);
		if (isEnabled()) {
			getUndoManager().fireEvent(new CommandHolder(this));
		}
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.menubar.select.next");
	}
}
