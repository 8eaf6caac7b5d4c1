/*
 * A ControlModel that does nothing. It is never enabled for any selection, has an empty label and
 * name, reports no state change, and its execute, undo and setManager are empty. apply hands back
 * a fresh instance of itself as the Command, so callers get a command that runs without effect
 * instead of null.
 */
package com.bridanor.foreui.C.element;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.CommandManager;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.List;

public class NullBehavior implements ControlModel  {

	@Override
	public Command apply(List<ElementProxy> elements,
			List<ElementProxy> selected, ElementProxy old, Object newValue) {
		return new NullBehavior();
	}

	@Override
	public String getLabel() {
		return "";
	}

	@Override
	public Object getValue(List<ElementProxy> elements,
			List<ElementProxy> selected, ElementProxy element) {
		return null;
	}

	@Override
	public boolean isEnabledFor(List<ElementProxy> elements,
			List<ElementProxy> selected, ElementProxy element) {
		return false;
	}

	@Override
	public String getName() {
		return "";
	}

	@Override
	public boolean changesState() {
		// Reports false, so this command never counts as changing the document's state.
		return false;
	}

	@Override
	public void setManager(CommandManager manager) {
		
	}

	@Override
	public CommandManager getManager() {
		return null;
	}

	@Override
	public void execute() {
		
	}

	@Override
	public void undo() {
		
	}

}
