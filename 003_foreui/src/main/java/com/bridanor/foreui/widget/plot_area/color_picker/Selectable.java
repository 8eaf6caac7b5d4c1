/*
 * Contract for a toolbar entry that receives the page elements, the selection and the current
 * element through refresh, then reports whether it has anything to show and rebuilds its Swing
 * component on request.
 */
package com.bridanor.foreui.widget.plot_area.color_picker;

import com.bridanor.foreui.command.UndoRedoManager;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.awt.Component;
import java.util.List;

public interface Selectable {
	
	public void refresh(List<ElementWrapper> pageElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement);
	
	public boolean hasItems();
	
	public boolean isSelectable();
	
	public String getMode();
	
	public Component rebuildPanel();
	
	public void onCommand(UndoRedoManager undoRedoManager);
	
}
