/*
 * Removes a custom property from the plot's list and selects a neighbouring table row. undo puts
 * it back and reselects the row that was selected when the command was built. The list position is
 * taken at execute time, and undo uses it to restore the order.
 */
package com.bridanor.foreui.C.element.property;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.Messages;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.property.CustomProperty;

import javax.swing.JTable;

public class RemovePropertyCommand extends AbstractCommand {
	private Plot plot;
	
	private CustomProperty property;
	
	private JTable table;
	
	private int row;
	
	private int index = -1;
	
	public RemovePropertyCommand (Plot plot, CustomProperty property, JTable table) {
		this.plot = plot;
		this.property = property;
		this.table = table;
		// Captured at construction; JTable returns -1 when no row is selected.
		this.row = table.getSelectedRow();
	}
	
	public String getName() {
		return Messages.getString("command.property.remove");
	}

	public void execute() {
		// Recorded before removal so undo can reinsert at the same position. It is -1 if the
		// property is not in the list.
		this.index = this.plot.getCustomProperties().indexOf(this.property);
		this.plot.getCustomProperties().remove(this.property);
		// 重新选择
		// Reselect
		if (row <= 0)
			table.getSelectionModel().setSelectionInterval(
					table.getRowCount()-1, table.getRowCount()-1);
		else
			table.getSelectionModel().setSelectionInterval(row-1, row-1);
		if (isEnabled()) {
			getManager().execute(new CommandEvent(this));
		}
	}

	public void undo() {
		// Puts the property back at the position it was removed from.
		if (this.index >= 0)
			this.plot.getCustomProperties().add(this.index, this.property);
		else
			this.plot.getCustomProperties().add( this.property);
		// Reselects the row captured at construction, regardless of where the property was
		// reinserted.
		table.getSelectionModel().setSelectionInterval(row, row);
		if (isEnabled()) {
			getManager().execute(new CommandEvent(this));
		}
	}
}
