/*
 * Command that lowers a scroll bar's view range by one. A prototype made with the no-argument
 * constructor answers getValue and apply, and apply builds a new command bound to the element with
 * the target range. The manager then runs that command's perform and undo, which save and restore
 * the previous range and refresh the proxy.
 */
package com.bridanor.foreui.command.scrollbar;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.core.FollowUpCommand;
import com.bridanor.foreui.data.element.ScrollBar;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

public class DecreaseViewRangeCommand extends ScrollBarCommand {
	private ElementProxy proxy;
	private int oldViewRange;
	private int newViewRange;

	public DecreaseViewRangeCommand() {
		this(null, -1);
	}

	public DecreaseViewRangeCommand(ElementProxy proxy, int viewrange) {
		this.proxy = proxy;
		newViewRange = viewrange;
	}

	@Override
	public Command apply(List<ElementProxy> elements,
			List<ElementProxy> selection, ElementProxy newElement, Object value) {
		if (isEnabledFor(elements, selection, newElement)) {
			ScrollBar s = (ScrollBar) newElement.getElement();
			int current = s.getViewRange();
			// A range of 1 is the floor: current 3 targets 2, while current 1 makes apply return
			// null, so nothing is executed.
			if (current > 1) {
				return new DecreaseViewRangeCommand(newElement, current - 1);
			}
		}
		return null;
	}

	@Override
	public Object getValue(List<ElementProxy> elements,
			List<ElementProxy> selection, ElementProxy newElement) {
		if (isEnabledFor(elements, selection, newElement)) {
			ScrollBar s = (ScrollBar) newElement.getElement();
			return s.getViewRange();
		}
		return null;
	}

	@Override
	public void perform() {
		ScrollBar s = (ScrollBar) proxy.getElement();
		oldViewRange = s.getViewRange();
		s.setViewRange(newViewRange);
		proxy.updateFrom(s);
		// When enabled, a FollowUpCommand is sent through the manager; when this runs inside the
		// manager's execute, undo or redo, the follow-up is not added to the command list.
		if (isEnabled()) {
			getManager().execute(
					new FollowUpCommand(this));
		}
	}

	@Override
	public void undo() {
		ScrollBar s = (ScrollBar) proxy.getElement();
		s.setViewRange(oldViewRange);
		proxy.updateFrom(s);
		if (isEnabled()) {
			getManager().execute(
					new FollowUpCommand(this));
		}
	}

	@Override
	public String getName() {
		return messages.getString("command.scrollbar.decrease.viewrange");
	}

}
