/*
 * Applies a full replacement of a tree's row-collapse map as an undoable step. The constructor
 * copies the tree's current map as the undo state, so it must run before that map changes. Redo
 * and undo clear and refill the map on both the wrapped element and its proxy, keeping the two in
 * step, and fire a CommandEvent when enabled.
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

public class TreeRowCollapseCommand extends TreeCommand {

	private ElementWrapper treeElement;
	/**
	 * Held as the caller's map object, so entries the caller changes later are what the next redo
	 * writes.
	 */
	private Map<Integer, Boolean> newRowCollapse;
	private Map<Integer, Boolean> oldRowCollapse;

	public TreeRowCollapseCommand(ElementWrapper element, Map<Integer, Boolean> map) {
		super();
		treeElement = element;
		newRowCollapse = map;
		Tree tree = (Tree)element.getElement();
		oldRowCollapse = new HashMap<Integer, Boolean>();
		oldRowCollapse.putAll(tree.getRowCollapseMap());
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
		return resourceBundle.getString("command.tree.row.collapse");
	}

	@Override
	public void redo() {
		Tree tree = (Tree)treeElement.getElement();
		// Clearing first drops rows missing from the new map: with old {2=true} and new {}, putAll
		// alone would leave row 2 collapsed.
		tree.getRowCollapseMap().clear();
		tree.getRowCollapseMap().putAll(newRowCollapse);
		
		Tree tree2 = (Tree)treeElement.getProxy();
		tree2.getRowCollapseMap().clear();
		tree2.getRowCollapseMap().putAll(newRowCollapse);
		
		if (isEnabled()) {
			getCommandManager().fireEvent(
					new CommandEvent(this));
		}
	}

	@Override
	public void undo() {
		Tree tree = (Tree)treeElement.getElement();
		tree.getRowCollapseMap().clear();
		tree.getRowCollapseMap().putAll(oldRowCollapse);
		
		Tree tree2 = (Tree)treeElement.getProxy();
		tree2.getRowCollapseMap().clear();
		// The snapshot copy taken in the constructor is read, not changed, so undo and redo can
		// repeat any number of times.
		tree2.getRowCollapseMap().putAll(oldRowCollapse);
		
		if (isEnabled()) {
			getCommandManager().fireEvent(
					new CommandEvent(this));
		}
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		return Arrays.asList(treeElement.getElement());
	}

}
