/*
 * Presents one boolean option as a check box. refresh stores the page, selection and target, and
 * sets the tick from the option's current value. A click turns the new tick state into an undoable
 * command, which runs through the manager given to onCommand, so onCommand must be called before
 * any click that yields a command.
 */
package com.bridanor.foreui.widget.plot_area.color_picker;

import com.bridanor.foreui.command.CommandMarker;
import com.bridanor.foreui.command.UndoRedoManager;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JCheckBox;

public class CheckBoxField extends JCheckBox implements Selectable, ActionListener {
	private static final long serialVersionUID = 1L;
	private UndoRedoManager commandManager;
	private OptionSource option;
	private List<ElementWrapper> pageElements;
	private List<ElementWrapper> selectedElements;
	private ElementWrapper target;
	
	public CheckBoxField(final String name, final String tooltip, final OptionSource option) {
		this.setText(name);
		this.setToolTipText(tooltip);
		this.option = option;
		this.setFocusable(false);
		addActionListener(this);
	}
	
	@Override
	public String getMode() {
		return option.getCategory();
	}
	
	@Override
	public Component rebuildPanel() {
		return this;
	}

	@Override
	public void refresh(List<ElementWrapper> pageElements, List<ElementWrapper> selectedElements, ElementWrapper target) {
		this.pageElements = pageElements;
		this.selectedElements = selectedElements;
		this.target = target;
		
		Object value = option.getValue(pageElements, selectedElements, target);
		if(value instanceof Boolean) {
			// A Boolean value is used as is, and an Integer counts as ticked when it is non-zero,
			// so 0 clears the box and 5 ticks it. Any other value, or null, leaves the tick
			// unchanged.
			setSelected((boolean)value);
		}
		else if(value instanceof Integer) {
			setSelected(Integer.parseInt(value.toString()) != 0);
		}
	}

	@Override
	public boolean hasItems() {
		return option.isApplicable(pageElements, selectedElements, target);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if(hasItems()) {
			// isSelected already reflects the click at this point, so the command receives the
			// state the user just chose.
			UndoableCommand command = option.createCommand(pageElements, selectedElements, target, isSelected());
			if(command != null) {
				commandManager.execute(command);
			}
		}
	}

	@Override
	public void onCommand(UndoRedoManager commandManager) {
		this.commandManager = commandManager;
	}

	@Override
	public boolean isSelectable() {
		return (option instanceof CommandMarker);
	}
}
