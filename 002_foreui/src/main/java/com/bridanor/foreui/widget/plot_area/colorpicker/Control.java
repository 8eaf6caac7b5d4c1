/*
 * Common contract for the picker controls: take the selection context, say whether they apply to
 * it, give a label, expose the Swing component to place, and accept the handler that runs their
 * commands.
 */
package com.bridanor.foreui.widget.plot_area.colorpicker;

import com.bridanor.foreui.command.CommandManager;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.awt.Component;
import java.util.List;

public interface Control {
	public void update(List<ElementProxy> elements, List<ElementProxy> others, ElementProxy element);
	public boolean isActive();
	public String getValueText();
	public Component asComponent();
	public void setHandler(CommandManager handler);
}
