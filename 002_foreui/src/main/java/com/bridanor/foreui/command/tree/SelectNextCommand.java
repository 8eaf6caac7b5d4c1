/*
 * Moves a tree element's selection one node forward as an undoable command. apply ignores
 * theValue: it reads the node count and current selected index, computes the next index and binds
 * it to a new command. Past the last node it falls back to -1, leaving nothing selected. execute
 * saves the old index before setting the new one, and undo restores it. Both refresh the proxy
 * with updateFrom.
 */
package com.bridanor.foreui.command.tree;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

public class SelectNextCommand extends TreeCommand {

	private ElementProxy target;
	private int index;
	private int previousIndex;
	
	public SelectNextCommand() {
		this(null, -1);
	}
	
	public SelectNextCommand(ElementProxy target, int index) {
		this.target = target;
		this.index = index;
	}
	
	public Command apply(List<ElementProxy> selectedElements,
			List<ElementProxy> otherElements, ElementProxy daElement, Object theValue){
		if (isEnabledFor(selectedElements, otherElements, daElement)){
			Tree tree = (Tree)daElement.getElement();
			// The size of the node string list is taken as the node count, so valid indices run
			// from 0 to nodes - 1.
			int nodes = tree.getNodeStrings().size();
			int selected = tree.getSelectedIndex();
			// Traces: with 3 nodes, -1 gives 0 (first node) and 2 gives 3, which fails the test
			// and yields -1. In an empty tree, -1 gives 0, which also fails, so the selection
			// stays -1.
			int newSelected = selected + 1;
			if (newSelected < nodes){
				return new SelectNextCommand(daElement, newSelected);
			} else {
				return new SelectNextCommand(daElement, -1);
			}
		}
		return null;
	}
	
	public Object getValue(List<ElementProxy> selectedElements,
			List<ElementProxy> otherElements, ElementProxy daElement){
		if (isEnabledFor(selectedElements, otherElements, daElement)){
			return ((Tree)daElement.getElement()).getSelectedIndex();
		}
		return null;
	}
	
	public void execute() {
		Tree tree = (Tree)target.getElement();
		// Stored first so undo can return to the index that was selected before this step.
		previousIndex = tree.getSelectedIndex();
		tree.setSelectedIndex(index);
		target.updateFrom(tree);
		// The selection changes in any case; only the logging depends on isEnabled().
		if (isEnabled()){
			getManager().log(new CommandEvent(this));
		}
	}
	
	public void undo() {
		Tree tree = (Tree)target.getElement();
		tree.setSelectedIndex(previousIndex);
		target.updateFrom(tree);
		if (isEnabled()){
			getManager().log(new CommandEvent(this));
		}
	}

	public String getName() {
		return Messages.getString("command.tree.select.next");
	}
}
