/*
 * An undoable step over element proxies with before and after copies of their elements. All
 * behaviour comes from the superclass; this class only supplies the display name.
 */
package com.bridanor.foreui.command.element.image;

import com.bridanor.foreui.C.element.ElementListCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

public class ReplaceIdCommand extends ElementListCommand {

	public ReplaceIdCommand(List<ElementProxy> proxies,
			List<BaseElement> oldElements, List<BaseElement> newElements) {
		super(proxies, oldElements, newElements);
	}

	@Override
	public String getName() {
		return messages.getString("command.imgdock.exchange.imageref");
	}

}
