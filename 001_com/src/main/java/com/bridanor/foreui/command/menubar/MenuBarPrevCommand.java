/*
 * Moves a menu bar's selection one step back as an undoable command, the reverse of the next-menu
 * walk. createCommand derives the target from the current selected index and the menu count.
 * execute records the index it overwrites, and undo writes it back.
 */
package com.bridanor.foreui.command.menubar;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.MenuBar;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

public class MenuBarPrevCommand extends MenuBarCommand {

	private PlotItem item;
	private int targetIndex;
	private int savedIndex;

	public MenuBarPrevCommand() {
		this(null, -1);
	}

	public MenuBarPrevCommand(PlotItem item, int targetIndex) {
		this.item = item;
		this.targetIndex = targetIndex;
	}

	@Override
	public Command createCommand(List<PlotItem> plotitems, List<PlotItem> seleted, PlotItem item, Object value) {
		if (isApplicable(plotitems, seleted, item)) {
			MenuBar element = (MenuBar) item.getElement();
			int count = element.getMenuTexts().length;
			int selIndex = element.getSelectedIndex();
			// With three menus the walk is -1, 2, 1, 0, then -1: from 0 the target is -1, which
			// clears the selection, and from -1 it wraps to count - 1 = 2. With no menus the wrap
			// target is count - 1 = -1, so nothing is selected.
			if (selIndex >= 0) {
				return new MenuBarPrevCommand(item, selIndex - 1);
			} else {
				// nothing selected: wrap around to the last menu
				return new MenuBarPrevCommand(item, count - 1);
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
		MenuBar element = (MenuBar) item.getElement();
		// Saved just before the write so undo restores the prior index, -1 included.
		savedIndex = element.getSelectedIndex();
		element.setSelectedIndex(targetIndex);
		item.updateElement(element);
		// Notifying the undo manager depends on isEnabled(); the selection changes either way.
		if (isEnabled()) {
			getUndoManager().fireEvent(new CommandHolder(this));
		}
	}

	@Override
	public void undo() {
		MenuBar element = (MenuBar) item.getElement();
		element.setSelectedIndex(savedIndex);
		item.updateElement(element);
		if (isEnabled()) {
			getUndoManager().fireEvent(new CommandHolder(this));
		}
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.menubar.select.prev");
	}
}
