package com.bridanor.foreui.tabcommands;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.element.Tabs;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.List;

/**
 * Command that is used to set Tabs place mode.
 */

public class TabPlaceCommand extends AbstractCommand implements ControlModel {

	private ElementProxy plotArea;
	/**
	 * -1 means execute has not run yet; undo does nothing but log an error while the field still
	 * holds it.
	 */
	private int oldPlaceMode = -1;
	private int newPlaceMode = -1;

	/**
	 * Constructs command instance with default values.
	 * 
	 */

	public TabPlaceCommand() {
		// This instance has no element, so it can only answer the ControlModel queries. execute
		// and undo need one from the two-argument constructor or apply.
		this(null, -1);
	}

	/**
	 * Constructs command for changing place mode.
	 * 
	 * @param element
	 *            is selected element.
	 * @param placeMode
	 *            is the value to set
	 */

	public TabPlaceCommand(ElementProxy element, int placeMode) {
		this.plotArea = element;
		newPlaceMode = placeMode;
	}

	/**
	 * Returns command name
	 * 
	 * @return the command name
	 */

	public String getName() {
		return Messages.getString("command.tabs.place");
	}

	/**
	 * Execute command that set place of tab
	 * 
	 */

	public void execute() {
		Tabs tabs = (Tabs) plotArea.getElement();
		
		// The current mode is saved before it is overwritten so undo can restore it. Saving it
		// also clears the -1 marker.
		oldPlaceMode = tabs.getPlaceMode();
		tabs.setPlaceMode(newPlaceMode);
		plotArea.updateFrom(tabs);
		
		// The event is logged only while isEnabled() holds; the mode is changed either way.
		if (isEnabled()) {
			getManager().log(new CommandEvent(this));
		}
	}

	/**
	 * Undo command, sets old place mode to tab
	 * 
	 */

	public void undo() {
		if (oldPlaceMode != -1) {
			Tabs tabs = (Tabs) plotArea.getElement();
			tabs.setPlaceMode(oldPlaceMode);
			plotArea.updateFrom(tabs);
			
			if (isEnabled()) {
				getManager().log(new CommandEvent(this));
			}
		} else {
			logger.error("Can not undo changing tab placement");
		}
	}

	/**
	 * Applies change place commands.
	 * 
	 * @param parents
	 *            current elements
	 * @param leaves
	 *            leave elements
	 * @param main
	 *            main selected element
	 * @param value
	 *            new place value
	 * @return the change place command
	 */

	public Command apply(List<ElementProxy> parents, List<ElementProxy> leaves,
			ElementProxy main, Object value) {
		if( isEnabledFor(parents, leaves, main) ){
			// value must be an Integer: another type throws ClassCastException, and null throws
			// NullPointerException on unboxing. Only main is changed.
			return new TabPlaceCommand(main,((Integer)value).intValue());
		}
		
		return null;
	}

	/**
	 * Returns button label.
	 * 
	 */

	public String getLabel() {
		return Messages.getString("tool.button.category.tabs");
	}

	/**
	 * Returns actual value
	 * 
	 */

	public Object getValue(List<ElementProxy> parents, List<ElementProxy> leaves,
			ElementProxy main) {		
		
		if( main != null && main.getProxyElement() instanceof Tabs ){
			return ((Tabs)main.getProxyElement()).getPlaceMode();
		}	
		
		// -1 here means main is null or is not a Tabs.
		return -1;
	}

	/**
	 * Returns if actual command is enabled, only when a Tabs element is selected.
	 * 
	 * @param parents
	 *            current elements
	 * @param leaves
	 *            leave elements
	 * @param main
	 *            main selected element
	 * 
	 * @return true if changing place mode is enabled.
	 */

	public boolean isEnabledFor(List<ElementProxy> parents,
			List<ElementProxy> leaves, ElementProxy main) {
		// parents and leaves are ignored; only main decides.
		if( main != null && main.getElement() instanceof Tabs)
			return true;
		
		return false;
	}

}
