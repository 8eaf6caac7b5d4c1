/*
 * Applies a full replacement of a tree's per-row height map as an undoable step. The constructor
 * copies the tree's current heights as the undo state, so it must run before that map changes.
 * Redo and undo clear and refill the map on the wrapped element and on its proxy alike, then fire
 * a CommandEvent when enabled.
 */
package com.bridanor.foreui.command.tree;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TreeRowHeightCommand extends TreeCommand {

	private ElementWrapper treeElement;
	/**
	 * Held as the caller's map object, so entries the caller changes later are what the next redo
	 * writes.
	 */
	private Map<Integer, Integer> newRowHeights;
	private Map<Integer, Integer> oldRowHeights;

	public TreeRowHeightCommand(ElementWrapper treeElement,
			Map<Integer, Integer> newRowHeights) {
		this.treeElement = treeElement;
		this.newRowHeights = newRowHeights;
		Tree tree = (Tree)treeElement.getElement();
		oldRowHeights = new HashMap<Integer, Integer>();
		oldRowHeights.putAll(tree.getRowHeightMap());
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedElements, ElementWrapper mainSelected,
			Object value) {
		// Yields no command whatever the selection or value; an instance needs the constructor's
		// explicit map.
		return null;
	}

	@Override
	public Object getValue(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedElements, ElementWrapper mainSelected) {
		return null;
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.tree.row.heights");
	}

	@Override
	public void redo() {
		Tree tree = (Tree)treeElement.getElement();
		// Clearing first drops rows absent from the new map: old {0=30, 3=40} with new {0=25} ends
		// as {0=25}, while putAll alone would keep row 3 at 40.
		tree.getRowHeightMap().clear();
		tree.getRowHeightMap().putAll(newRowHeights);
		
		Tree tree2 = (Tree)treeElement.getProxy();
		tree2.getRowHeightMap().clear();
		tree2.getRowHeightMap().putAll(newRowHeights);
		
		if (isEnabled()){
			getCommandManager().fireEvent(
					new CommandEvent(this));
		}
	}

	@Override
	public void undo() {
		Tree tree = (Tree)treeElement.getElement();
		tree.getRowHeightMap().clear();
		// Refills from the constructor's copy, so the example above returns to {0=30, 3=40} on
		// both element and proxy.
		tree.getRowHeightMap().putAll(oldRowHeights);
		
		Tree tree2 = (Tree)treeElement.getProxy();
		tree2.getRowHeightMap().clear();
		tree2.getRowHeightMap().putAll(oldRowHeights);
		
		if (isEnabled()){
			getCommandManager().fireEvent(
					new CommandEvent(this));
		}
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		return Arrays.asList(treeElement.getElement());
	}

}
