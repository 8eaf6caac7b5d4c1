/*
 * Produces an undoable command that switches whether a table is scrollable. apply casts the new
 * value to Boolean and returns a command bound to the proxy only when that value differs from the
 * table's current setting. Otherwise it returns null. getValue returns the current setting when
 * enabled. Each execute stores the setting it replaces, and the matching undo writes that stored
 * value back.
 */
package com.bridanor.foreui.command.table;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

public class ScrollableCommand extends AbstractCommand{

	private ElementProxy proxy;

	private boolean previousScrollable;

	private boolean scrollable;

	/**
	 * Starts with no proxy; only instances built by apply can execute or undo.
	 */
	public ScrollableCommand() {
		this(null, false);
	}
	
	public ScrollableCommand(ElementProxy proxy, boolean paintHeader) {
		this.proxy = proxy;
		this.scrollable = paintHeader;
	}
	
	public String getName() {
		return Messages.getString("command.table.scrollable");
	}
	
	@Override
	public Command apply(List<ElementProxy> proxys, List<ElementProxy> element, ElementProxy oldValue, Object newValue) {
		if (isEnabledFor(proxys, element, oldValue)) {
			Boolean isSkewed = (Boolean) newValue;
			Table tableData = (Table) oldValue.getElement();
			// A request matching the current setting returns null, so nothing needs undoing.
			if (isSkewed != tableData.isScrollable())
				return new ScrollableCommand(oldValue, isSkewed);
		}
		return null;
	}
	
	@Override
	public Object getValue(List<ElementProxy> proxys, List<ElementProxy> element, ElementProxy oldValue) {
		if (isEnabledFor(proxys, element, oldValue))
			return ((Table) oldValue.getElement()).isScrollable();
		return null;
	}
	
	@Override
	public void execute() {
		Table tableData = (Table) proxy.getElement();
		// Capturing the replaced value here is what lets undo reverse this exact execute.
		previousScrollable = tableData.isScrollable();
		tableData.setScrollable(scrollable);
		proxy.updateFrom(tableData);
		
		if (isEnabled())
			getManager().fireEvent(new CommandEvent(this));
	}
	
	@Override
	public void undo() {
		Table tableData = (Table) proxy.getElement();
		tableData.setScrollable(previousScrollable);
		// The proxy is refreshed from the restored table, and listeners are notified only when
		// isEnabled() is true.
		proxy.updateFrom(tableData);
		
		if (isEnabled())
			getManager().fireEvent(new CommandEvent(this));
	}
}
