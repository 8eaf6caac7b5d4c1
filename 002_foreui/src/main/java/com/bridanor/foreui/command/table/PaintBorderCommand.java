/*
 * Wraps a change to a table's paint-border flag as a command that can be undone. apply returns a
 * new command bound to the proxy only when the table is enabled for it and the requested flag
 * differs from the current one. Otherwise it returns null. getValue reports the current flag, or
 * null when not enabled. execute saves the prior flag before setting the new one, so undo can put
 * it back.
 */
package com.bridanor.foreui.command.table;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

public class PaintBorderCommand extends AbstractCommand{

	private ElementProxy proxy;

	private boolean previousPaintBorder;

	private boolean paintBorder;

	/**
	 * This instance holds a null proxy, so calling execute or undo on it would have no table to
	 * act on.
	 */
	public PaintBorderCommand() {
		this(null, false);
	}
	
	public PaintBorderCommand(ElementProxy proxy, boolean paintHeader) {
		this.proxy = proxy;
		this.paintBorder = paintHeader;
	}
	
	public String getName() {
		return Messages.getString("command.table.paint.border");
	}
	
	@Override
	public Command apply(List<ElementProxy> proxys, List<ElementProxy> element, ElementProxy oldValue, Object newValue) {
		if (isEnabledFor(proxys, element, oldValue)) {
			Boolean isSkewed = (Boolean) newValue;
			Table tableData = (Table) oldValue.getElement();
			if (isSkewed != tableData.isPaintBorder())
				return new PaintBorderCommand(oldValue, isSkewed);
		}
		return null;
	}
	
	@Override
	public Object getValue(List<ElementProxy> proxys, List<ElementProxy> element, ElementProxy oldValue) {
		if (isEnabledFor(proxys, element, oldValue))
			return ((Table) oldValue.getElement()).isPaintBorder();
		return null;
	}
	
	@Override
	public void execute() {
		Table tableData = (Table) proxy.getElement();
		// The old flag must be read before setPaintBorder overwrites it, since undo relies on it.
		previousPaintBorder = tableData.isPaintBorder();
		tableData.setPaintBorder(paintBorder);
		proxy.updateFrom(tableData);
		
		if (isEnabled())
			getManager().fireEvent(new CommandEvent(this));
	}
	
	@Override
	public void undo() {
		Table tableData = (Table) proxy.getElement();
		tableData.setPaintBorder(previousPaintBorder);
		proxy.updateFrom(tableData);
		
		// The event is fired only while isEnabled() holds; the table change itself happens either
		// way.
		if (isEnabled())
			getManager().fireEvent(new CommandEvent(this));
	}
}
