/*
 * Makes an undoable command that sets a table's row height. apply unboxes the requested Integer
 * and compares it with the table's current height. Only a differing value yields a new command
 * bound to that proxy. execute keeps the old height and writes the new one, and undo restores the
 * kept height.
 */
package com.bridanor.foreui.command.table;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

public class RowHeightCommand extends AbstractCommand{

	private ElementProxy proxy;

	private int previousRowHeight;

	private int rowHeight;

	public RowHeightCommand() {
		// -1 marks a proxy-less instance used for apply and getValue only.
		this(null, -1);
	}
	
	public RowHeightCommand(ElementProxy proxy, int paintHeader) {
		this.proxy = proxy;
		this.rowHeight = paintHeader;
	}
	
	@Override
	public Command apply(List<ElementProxy> proxys, List<ElementProxy> element, ElementProxy oldValue, Object newValue) {
		if (isEnabledFor(proxys, element, oldValue)) {
			Integer isSkewed = (Integer) newValue;
			Table tableData = (Table) oldValue.getElement();
			// For example, a table at height 20 asked for 20 gives null, while a request for 24
			// gives a command carrying 24.
			if (isSkewed != tableData.getRowHeight())
				return new RowHeightCommand(oldValue, isSkewed);
		}
		return null;
	}
	
	@Override
	public Object getValue(List<ElementProxy> proxys, List<ElementProxy> element, ElementProxy oldValue) {
		if (isEnabledFor(proxys, element, oldValue))
			return ((Table) oldValue.getElement()).getRowHeight();
		return null;
	}
	
	@Override
	public void execute() {
		Table tableData = (Table) proxy.getElement();
		// With the table at 20 and rowHeight 24, this keeps 20 so undo can set 20 back after
		// execute wrote 24.
		previousRowHeight = tableData.getRowHeight();
		tableData.setRowHeight(rowHeight);
		proxy.updateFrom(tableData);
		
		if (isEnabled())
			getManager().fireEvent(new CommandEvent(this));
	}
	
	@Override
	public void undo() {
		Table tableData = (Table) proxy.getElement();
		tableData.setRowHeight(previousRowHeight);
		// Without an earlier execute, previousRowHeight is still 0, and that is what undo would
		// write.
		proxy.updateFrom(tableData);
		
		if (isEnabled())
			getManager().fireEvent(new CommandEvent(this));
	}
	
	public String getName() {
		return Messages.getString("command.table.rowheight");
	}
}
