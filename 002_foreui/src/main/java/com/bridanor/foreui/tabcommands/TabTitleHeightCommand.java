package com.bridanor.foreui.tabcommands;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.element.Tabs;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.List;

/**
 * Command that is used to set Tabs tab title height.
 */

public class TabTitleHeightCommand extends AbstractCommand implements ControlModel {

	private ElementProxy element;
	/**
	 * -1 means execute has not run yet; undo does nothing but log an error while the field still
	 * holds it.
	 */
	private int oldTitleHeight = -1;
	private int newTitleHeight = -1;;

	/**
	 * Constructs command instance with default values.
	 * 
	 */

	public TabTitleHeightCommand() {
		// This instance has no element, so it can only answer the ControlModel queries. execute
		// and undo need an element, which only the two-argument constructor or apply supplies.
		this(null, -1);
	}

	/**
	 * Constructs command for changing tab title height.
	 * 
	 * @param element
	 *            is selected element.
	 * @param titleHeight
	 *            is the value to set
	 */

	public TabTitleHeightCommand(ElementProxy element, int titleHeight) {
		this.element = element;
		this.newTitleHeight = titleHeight;
	}

	/**
	 * Returns command name
	 * 
	 * @return the command name
	 */

	public String getName() {
		return Messages.getString("command.tabs.title.height");
	}

	/**
	 * Execute command that sets the tab title height
	 * 
	 */

	public void execute() {
		Tabs tabs = (Tabs) element.getElement();
		// The current height is saved before it is overwritten so undo can restore it. Saving it
		// also clears the -1 marker that undo checks.
		oldTitleHeight = tabs.getTitleHeight();
		tabs.setTitleHeight(newTitleHeight);
		element.updateFrom(tabs);

		// A CommandEvent is logged only while isEnabled() holds; the height is changed either way.
		if (isEnabled()) {
			getManager().log(new CommandEvent(this));
		}
	}

	/**
	 * Undo command, sets old title height to tab
	 * 
	 */

	public void undo() {
		if (oldTitleHeight != -1) {
			Tabs tabs = (Tabs) element.getElement();
			tabs.setTitleHeight(oldTitleHeight);
			element.updateFrom(tabs);

			if (isEnabled()) {
				getManager().log(new CommandEvent(this));
			}
		} else {
			logger.error("Can not undo changing tab title height");
		}
	}

	/**
	 * Applies change height commands.
	 * 
	 * @param parents
	 *            current elements
	 * @param leaves
	 *            leave elements
	 * @param main
	 *            main selected element
	 * @param value
	 *            new height value
	 * @return the change height command
	 */

	public Command apply(List<ElementProxy> parents, List<ElementProxy> leaves,
			ElementProxy main, Object value) {
		if( isEnabledFor(parents, leaves, main) ){
			// value must be an Integer: another type throws ClassCastException, and null throws
			// NullPointerException on unboxing. Only main is changed, not the other parents or
			// leaves.
			return new TabTitleHeightCommand(main,((Integer)value).intValue());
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
			return ((Tabs)main.getProxyElement()).getTitleHeight();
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
	 * @return true if changing height is enabled.
	 */

	public boolean isEnabledFor(List<ElementProxy> parents,
			List<ElementProxy> leaves, ElementProxy main) {
		// parents and leaves are ignored; only main decides.
		if( main != null && main.getElement() instanceof Tabs)
			return true;
		
		return false;
	}

}
