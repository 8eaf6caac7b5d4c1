/*
 * Changes the row height of a multilevel menu as an undoable command. A prototype made with the
 * no-argument constructor reports the current height through valueFor and turns an Integer value
 * into a new command through apply. redo saves the old height before setting the new one, so undo
 * needs a prior redo on the same instance.
 */
package com.bridanor.foreui.command.menu2;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.MultilevelMenu;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

public class SetRowHeight extends MenuCommand {
	private PlotItem item;
	private int previousRowHeight;
	private int rowHeight;

	public SetRowHeight() {
		// Prototype state with no item and height -1; calling redo or undo on it would fail on the
		// null item.
		this(null, -1);
	}
	
	public SetRowHeight(PlotItem item, int rowHeight) {
		this.item = item;
		this.rowHeight = rowHeight;
	}
	
	@Override
	public Command apply(List<PlotItem> copy, List<PlotItem> paste, PlotItem target, Object value) {
		if(isApplicable(copy, paste,target)) {
			Integer newHeight = (Integer)value;
			MultilevelMenu menu = (MultilevelMenu)target.getElement();
			// No command is made when the height would not change; value must be an Integer or the
			// cast throws.
			if(newHeight != menu.getRowHeight()){
				return new SetRowHeight(target, newHeight);
			}
		}
		return null;
	}
	
	@Override
	public Object valueFor(List<PlotItem> copy, List<PlotItem> paste, PlotItem target) {
		if(isApplicable(copy, paste,target)) {
			return ((MultilevelMenu)target.getElement()).getRowHeight();
		}
		return null;
	}
	
	@Override
	public void redo() {
		MultilevelMenu menu = (MultilevelMenu)item.getElement();
		previousRowHeight = menu.getRowHeight();
		menu.setRowHeight(rowHeight);
		// The menus are laid out again and the size recalculated before the plot item is updated
		// with the element.
		menu.layoutMenus();
		menu.calculateSize();
		item.updateElement(menu);
		// When enabled, the command records itself with the undo manager after each redo and each
		// undo.
		if(isEnabled()){
			getUndoManager().record(new CommandHolder(this));
		}
	}

	@Override
	public void undo() {
		MultilevelMenu menu = (MultilevelMenu)item.getElement();
		menu.setRowHeight(previousRowHeight);
		menu.layoutMenus();
		menu.calculateSize();
		item.updateElement(menu);
		if(isEnabled()){
			getUndoManager().record(new CommandHolder(this));
		}
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.menu.rowheight");
	}
}
