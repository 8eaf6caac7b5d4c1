/*
 * Base for scroll bar commands that also act as ControlModel entries: each is listed under the
 * scrollbar tool category label, and is enabled only when the new element exists and wraps a
 * ScrollBar.
 */
package com.bridanor.foreui.command.scrollbar;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.ScrollBar;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.List;

/**
 * Abstract base class for ScrollBar commands
 */
public abstract class ScrollBarCommand extends AbstractCommand implements ControlModel {
	public String getLabel() {
		return messages.getString("tool.button.category.scrollbar");
	}
	public boolean isEnabledFor(List<ElementProxy> elements,
			List<ElementProxy> selection, ElementProxy newElement) {
		return newElement != null
				&& newElement.getElement() instanceof ScrollBar;
	}
}
