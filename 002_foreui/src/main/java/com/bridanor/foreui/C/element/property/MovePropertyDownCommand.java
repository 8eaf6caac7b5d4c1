/*
 * Moves a custom property one place down in the plot's property list and selects its new row in
 * the table. undo moves it back and reselects the original row. The property's position and the
 * list length are both read once at construction, and execute and undo rely on those values.
 */
package com.bridanor.foreui.C.element.property;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.Messages;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.property.CustomProperty;

import javax.swing.JTable;

public class MovePropertyDownCommand extends AbstractCommand {
	private Plot plot;
	
	private CustomProperty property;
	
	private int index;
	
	private int propertyCount;
	
	private JTable table;
	
	public MovePropertyDownCommand (Plot plot, CustomProperty property, JTable table) {
		this.plot = plot;
		this.property = property;
		this.index = plot.getCustomProperties().indexOf(property);
		this.propertyCount = plot.getCustomProperties().size();
		this.table = table;
	}

	public String getName() {
		return Messages.getString("command.property.move.down");
	}

	public void execute() {
		// Only a property that is not already last moves. For example, with 4 properties and index
		// 1, it is removed and reinserted at 2, and row 2 is selected. With index 3 nothing moves,
		// but the event still fires.
		if (index < propertyCount-1) {
			plot.getCustomProperties().remove(property);
			plot.getCustomProperties().add(index+1, property);
			table.getSelectionModel().setSelectionInterval(index+1, index+1);
		}
		if (isEnabled()) {
			getManager().execute(new CommandEvent(this));
		}
	}

	public void undo() {
		// Uses the same condition as execute, so a move that did nothing is also undone as
		// nothing.
		if (index < propertyCount-1) {
			plot.getCustomProperties().remove(property);
			plot.getCustomProperties().add(index, property);
			table.getSelectionModel().setSelectionInterval(index, index);
		}
		if (isEnabled()) {
			getManager().execute(new CommandEvent(this));
		}
	}
}
