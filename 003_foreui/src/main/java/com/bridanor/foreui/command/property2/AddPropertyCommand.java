/*
 * Undoable command that appends a custom property to the plot and moves the selection of the table
 * listing the properties, firing a command event when enabled.
 */
package com.bridanor.foreui.command.property2;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.property.CustomProperty;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.CommandEvent;

import java.util.List;

import javax.swing.JTable;

public class AddPropertyCommand extends AbstractCommand {
	private Plot plot;
	private CustomProperty property;
	private JTable table;
	private int selectedRow;

	public AddPropertyCommand(final Plot plot, final CustomProperty property, final JTable table) {
		super();
		this.plot = plot;
		this.property = property;
		this.table = table;
		// The selection at construction is kept so undo can restore it; when no row is selected
		// this is -1.
		this.selectedRow = table.getSelectedRow();
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.property.add");
	}

	@Override
	public void redo() {
		plot.getCustomProperties().add(property);
		// Selects the table's last row, where the appended property is expected; with 3 rows, row
		// 2 is selected.
		table.getSelectionModel().setSelectionInterval(table.getRowCount() - 1, table.getRowCount() - 1);
		if (isEnabled())
			getCommandManager().fireEvent(new CommandEvent(this));

	}

	@Override
	public void undo() {
		plot.getCustomProperties().remove(property);
		table.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
		if (isEnabled())
			getCommandManager().fireEvent(new CommandEvent(this));
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		return affectedElements;
	}
}
