package com.bridanor.foreui.tabcommands;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.element.Tabs;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.List;

/**
 * Command that is used to select the next tab of Tabs.
 */

public class SelectNextTabCommand extends AbstractCommand implements ControlModel {

	private ElementProxy plotArea;
	private int oldSelectedIndex = -1;
	/**
	 * Stays -1 unless execute actually moved the selection. undo checks this field rather than
	 * oldSelectedIndex, because execute writes oldSelectedIndex even when it moves nothing.
	 */
	private int newSelectedIndex = -1;

	/**
	 * Constructs command instance with default values.
	 * 
	 */

	public SelectNextTabCommand() {
		// This instance has no element, so it can only answer the ControlModel queries. execute
		// and undo need the element that apply passes in.
		this(null);
	}

	/**
	 * Constructs command for selecting the next tab.
	 * 
	 * @param element
	 *            is selected element.
	 */

	public SelectNextTabCommand(ElementProxy element) {
		this.plotArea = element;
	}

	/**
	 * Returns command name
	 * 
	 * @return the command name
	 */

	public String getName() {
		return Messages.getString("command.tabs.select.next");
	}

	/**
	 * Execute command that set selected index of tab
	 * 
	 */

	public void execute() {
		Tabs tabs = (Tabs) plotArea.getElement();
		
		int count = tabs.getTabText().length;
		oldSelectedIndex = tabs.getSelectedIndex();		

		// The last valid index is count - 1. With 3 tabs, index 1 moves to 2, while index 2 stays
		// and logs an error. count > 0 rules out an empty Tabs.
		if (count > 0 && oldSelectedIndex < count - 1) {
			newSelectedIndex = oldSelectedIndex + 1;
			tabs.setSelectedIndex(newSelectedIndex);
			plotArea.updateFrom(tabs);

			if (isEnabled()) {
				getManager().log(new CommandEvent(this));
			}
		} else {
			logger.error("Can not select next tab.");
		}
	}

	/**
	 * Undo command, sets old selected index of tab
	 * 
	 */

	public void undo() {
		// The selection is put back only when execute changed it.
		if (newSelectedIndex != -1) {
			Tabs tabs = (Tabs) plotArea.getElement();
			tabs.setSelectedIndex(oldSelectedIndex);
			plotArea.updateFrom(tabs);

			if (isEnabled()) {
				getManager().log(new CommandEvent(this));
			}
		} else {
			logger.error("Can not undo select next tab.");
		}
	}

	/**
	 * Applies select next tab commands.
	 * 
	 * @param parents
	 *            current elements
	 * @param leaves
	 *            leave elements
	 * @param main
	 *            main selected element
	 * @param value
	 *            not used
	 * @return the select next tab command
	 */

	public Command apply(List<ElementProxy> parents, List<ElementProxy> leaves,
			ElementProxy main, Object value) {
		if(isEnabledFor(parents, leaves, main)){
			
			Tabs tab = (Tabs)main.getElement();
			int count = tab.getTabText().length;
			int selectedIndex = tab.getSelectedIndex();		
			
			// These are the same bounds execute checks, so no command is made on the last tab or
			// an empty Tabs. execute checks them again when it runs.
			if (count > 0 && selectedIndex < count - 1)
				return new SelectNextTabCommand(main);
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
		// This command takes no value, so there is nothing to report.
		return null;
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
	 * @return true if selecting the next tab is enabled.
	 */

	public boolean isEnabledFor(List<ElementProxy> parents,
			List<ElementProxy> leaves, ElementProxy main) {
		if( main != null && main.getElement() instanceof Tabs)
			return true;
		
		return false;
	}

}
