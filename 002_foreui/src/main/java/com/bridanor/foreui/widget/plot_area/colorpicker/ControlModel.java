/*
 * Holds the logic behind one control. It decides whether the control applies to a selection
 * context, gives the current value there, and turns a new value into a command. Callers here
 * execute nothing when that command is null.
 */
package com.bridanor.foreui.widget.plot_area.colorpicker;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

public interface ControlModel extends Command {

	public static final int MIN_VALUE = -1000;
	public static final int MAX_VALUE = 1000;

	public boolean isEnabledFor(List<ElementProxy> elements, List<ElementProxy> others, ElementProxy element);
	public Object getValue(List<ElementProxy> elements, List<ElementProxy> others, ElementProxy element);
	public Command apply(List<ElementProxy> elements, List<ElementProxy> others, ElementProxy element, Object newValue);
	public String getLabel();

}
