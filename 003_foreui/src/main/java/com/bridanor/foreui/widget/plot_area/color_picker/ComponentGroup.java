/*
 * A container that acts as a single Selectable by delegating to its children. refresh and
 * onCommand are forwarded to every Selectable child. getMode, hasItems and isSelectable answer
 * from the first Selectable child in component order. Children that are not Selectable are
 * skipped, and with none present the mode is null and both flags are false.
 */
package com.bridanor.foreui.widget.plot_area.color_picker;

import com.bridanor.foreui.command.UndoRedoManager;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.awt.Component;
import java.util.List;

import javax.swing.JComponent;

public class ComponentGroup extends JComponent implements Selectable {

	private static final long serialVersionUID = 1L;
	
	@Override
	public String getMode() {
		for(Component comp : getComponents()) {
			if(comp instanceof Selectable) {
				return ((Selectable)comp).getMode();
			}
		}
		return null;
	}

	@Override
	public void refresh(List<ElementWrapper> pageElements, List<ElementWrapper> selectedElements, ElementWrapper context) {
		for(Component comp : getComponents()) {
			if(comp instanceof Selectable) {
				((Selectable)comp).refresh(pageElements, selectedElements, context);
			}
		}
	}

	@Override
	public boolean hasItems() {
		for(Component comp : getComponents()) {
			if(comp instanceof Selectable) {
				return ((Selectable)comp).hasItems();
			}
		}
		return false;
	}

	@Override
	public Component rebuildPanel() {
		return this;
	}

	@Override
	public void onCommand(UndoRedoManager commandManager) {
		for(Component comp : getComponents()) {
			if(comp instanceof Selectable) {
				((Selectable)comp).onCommand(commandManager);
			}
		}
	}

	@Override
	public boolean isSelectable() {
		for(Component comp : getComponents()) {
			if(comp instanceof Selectable) {
				return ((Selectable)comp).isSelectable();
			}
		}
		return false;
	}

	

}
