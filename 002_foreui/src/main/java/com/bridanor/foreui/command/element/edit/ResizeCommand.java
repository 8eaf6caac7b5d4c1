/*
 * Resizing as an undoable command: the affected proxies and their element states before and after
 * go to ElementListCommand, and only a display name is added here.
 */
package com.bridanor.foreui.command.element.edit;

import com.bridanor.foreui.C.element.ElementListCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

public class ResizeCommand extends ElementListCommand {

	public ResizeCommand(List<ElementProxy> proxies, List<BaseElement> before, List<BaseElement> after) {
		super(proxies, before, after);
	}

	@Override
	public String getName() {
		return Messages.getString("command.edit.resize");
	}
}
