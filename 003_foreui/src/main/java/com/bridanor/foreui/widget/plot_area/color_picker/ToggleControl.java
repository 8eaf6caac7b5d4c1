/*
 * A 26-pixel toggle button that stands as one Selectable in a toolbar and turns clicks into
 * undoable commands. refresh stores the page elements, the selection and the context, and pulls
 * the current Boolean from the OptionSource. A later click reuses those stored values to ask the
 * source whether it applies and to build a command, which goes to the UndoRedoManager given by
 * onCommand. So refresh and onCommand both need to run before a click can do anything.
 */
package com.bridanor.foreui.widget.plot_area.color_picker;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.CommandMarker;
import com.bridanor.foreui.command.UndoRedoManager;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JToggleButton;

/**
 * Toggle button that mirrors a Boolean value from its binding and, on click, asks the binding for
 * a command carrying the new state.
 */
public class ToggleControl extends JToggleButton implements Selectable, ActionListener{
	
	private static final long serialVersionUID = 1L;
	
	private UndoRedoManager commandManager;

	private OptionSource binding;
	private List<ElementWrapper> pageElements, selectedElements;
	private ElementWrapper context;
	
	public ToggleControl(String iconPath, String toolTip, OptionSource binding) {
		setIcon(GlobalEnv.getImageIcon(iconPath));
		setToolTipText(toolTip);
		setPreferredSize(new Dimension(26, 26));
		this.binding = binding;
		// Not focusable, so clicking the button leaves keyboard focus where it was.
		setFocusable(false);
		// The button listens to itself, and actionPerformed below is its click handler.
		addActionListener(this);
	}
	
	@Override
	public String getMode() {
		// The source's category serves as the mode.
		return this.binding.getCategory();
	}

	@Override
	public Component rebuildPanel() {
		return this;
	}

	@Override
	public void refresh(List<ElementWrapper> pageElements, List<ElementWrapper> selectedElements, ElementWrapper context) {
		this.pageElements = pageElements;
		this.selectedElements = selectedElements;
		this.context = context;
		// The stored values are kept so that hasItems and a later click see the same elements this
		// refresh saw.
		Object r =binding.getValue(pageElements, selectedElements, context);
		// Values that are not Boolean, null included, leave the toggle as it was. setSelected
		// fires no action event, so a refresh never runs a command.
		if(r instanceof Boolean) {
			setSelected((boolean)r);
		}
	}

	@Override
	public boolean hasItems() {
		// Before the first refresh the stored lists and context are null, and they are passed to
		// the source as they are.
		return binding.isApplicable(pageElements, selectedElements, context);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if(hasItems()) {
			// By the time the listener runs, isSelected() already holds the state after the click,
			// so the command receives the new state.
			UndoableCommand command = binding.createCommand(pageElements, selectedElements, context, isSelected());
			// A source that returns no command makes the click change only the button's look.
			if(command!=null) {
				commandManager.execute(command);
			}
		}
	}

	@Override
	public void onCommand(UndoRedoManager commandManager) {
		// Must be called before the first click, which otherwise has no manager to run the
		// command.
		this.commandManager = commandManager;
	}
	

	@Override
	public boolean isSelectable() {
		// Selectable only when the source also implements CommandMarker, whatever its value.
		return binding instanceof CommandMarker;
	}

}
