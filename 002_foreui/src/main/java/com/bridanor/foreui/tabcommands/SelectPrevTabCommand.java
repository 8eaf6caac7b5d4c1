package com.bridanor.foreui.tabcommands;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.element.Tabs;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.List;

/**
 * Command that is used to select the previous tab of Tabs.
 */

public class SelectPrevTabCommand extends AbstractCommand implements ControlModel {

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

	public SelectPrevTabCommand() {
		// This instance has no element, so it can only answer the ControlModel queries. execute
		// and undo need the element that apply passes in.
		this(null);
	}

	/**
	 * Constructs command for selecting the previous tab.
	 * 
	 * @param element
	 *            is selected element.
	 */

	public SelectPrevTabCommand(ElementProxy element) {
		this.plotArea = element;
	}

	/**
	 * Returns command name
	 * 
	 * @return the command name
	 */

	public String getName() {
		return Messages.getString("command.tabs.select.prev");
	}

	/**
	 * Execute command that set selected index of tab
	 * 
	 */

	public void execute() {
		Tabs tabs = (Tabs) plotArea.getElement();		
		int count = tabs.getTabText().length;
		oldSelectedIndex = tabs.getSelectedIndex();
		
		// Index 0 has no previous tab. With 3 tabs and index 2, the selection moves to 1; at index
		// 0 nothing changes and an error is logged.
		if (count > 0 && oldSelectedIndex > 0) {
			newSelectedIndex = oldSelectedIndex - 1;
			tabs.setSelectedIndex(newSelectedIndex);
			plotArea.updateFrom(tabs);

			if (isEnabled()) {
				getManager().log(new CommandEvent(this));
			}
		} else {
			logger.error("Can not select previous tab.");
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
			logger.error("Can not undo select previous tab.");
		}
	}

	/**
	 * Applies select previous tab commands.
	 * 
	 * @param parents
	 *            current elements
	 * @param leaves
	 *            leave elements
	 * @param main
	 *            main selected element
	 * @param value
	 *            not used
	 * @return the select previous tab command
	 */

	public Command apply(List<ElementProxy> parents, List<ElementProxy> leaves,
			ElementProxy main, Object value) {
		if(isEnabledFor(parents, leaves, main)){
			
			Tabs tab = (Tabs)main.getElement();
			int titleLength = tab.getTabText().length;
			int selectedIndex = tab.getSelectedIndex();
			
			// These are the same bounds execute checks, so no command is made when there is no
			// previous tab. execute checks them again when it runs.
			if (titleLength > 0 && selectedIndex > 0)
				return new SelectPrevTabCommand(main);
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
	 * @return true if selecting the previous tab is enabled.
	 */

	public boolean isEnabledFor(List<ElementProxy> parents,
			List<ElementProxy> leaves, ElementProxy main) {
		if( main != null && main.getElement() instanceof Tabs)
			return true;
		
		return false;
	}

}
