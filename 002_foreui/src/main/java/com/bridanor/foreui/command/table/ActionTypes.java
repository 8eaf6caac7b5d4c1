/*
 * Turns an edit of a table's paint-header flag into an undoable command. apply checks the
 * requested Boolean against the table behind the given proxy. Only when the two differ does it
 * return a new instance bound to that proxy. getValue reads the current flag. execute must run
 * before undo, because execute records the old flag that undo writes back.
 */
package com.bridanor.foreui.command.table;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

public class ActionTypes extends AbstractCommand{

	private ElementProxy proxy;

	private boolean previousPaintHeader;

	private boolean paintHeader;

	/**
	 * This proxy-less instance can serve apply and getValue only; execute and undo need a proxy
	 * from the two-argument constructor.
	 */
	public ActionTypes() {
		this(null, false);
	}
	
	public ActionTypes(ElementProxy proxy, boolean paintHeader) {
		this.proxy = proxy;
		this.paintHeader = paintHeader;
	}
	
	public String getName() {
		return Messages.getString("command.table.paint.header");
	}
	
	@Override
	public Command apply(List<ElementProxy> proxys, List<ElementProxy> element, ElementProxy oldValue, Object newValue) {
		if (isEnabledFor(proxys, element, oldValue)) {
			Boolean isSkewed = (Boolean) newValue;
			Table tableData = (Table) oldValue.getElement();
			// An equal value, such as true requested over true, falls through to null, so a no-op
			// edit makes no command.
			if (isSkewed != tableData.isPaintHeader())
				return new ActionTypes(oldValue, isSkewed);
		}
		return null;
	}
	
	@Override
	public Object getValue(List<ElementProxy> proxys, List<ElementProxy> element, ElementProxy oldValue) {
		if (isEnabledFor(proxys, element, oldValue))
			return ((Table) oldValue.getElement()).isPaintHeader();
		return null;
	}
	
	@Override
	public void execute() {
		Table tableData = (Table) proxy.getElement();
		previousPaintHeader = tableData.isPaintHeader();
		tableData.setPaintHeader(paintHeader);
		// The changed table is passed back to the proxy after the flag is written, and undo does
		// the same after restoring it.
		proxy.updateFrom(tableData);
		
		if (isEnabled())
			getManager().fireEvent(new CommandEvent(this));
	}
	
	@Override
	public void undo() {
		Table tableData = (Table) proxy.getElement();
		tableData.setPaintHeader(previousPaintHeader);
		proxy.updateFrom(tableData);
		
		if (isEnabled())
			getManager().fireEvent(new CommandEvent(this));
	}
}
