/*
 * Moves a tree element's selection one node back as an undoable command. Like the forward variant
 * it ignores theValue and derives the target index from the tree's node count and current
 * selection. Stepping back from the first node clears the selection to -1, and stepping back from
 * no selection wraps to the last node. execute records the replaced index and undo restores it.
 * Both refresh the proxy through updateFrom.
 */
package com.bridanor.foreui.command.tree;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

public class SelectPreviousCommand extends TreeCommand {

	private ElementProxy target;
	private int index;
	private int previousIndex;
	
	public SelectPreviousCommand() {
		this(null, -1);
	}
	
	public SelectPreviousCommand(ElementProxy target, int index) {
		this.target = target;
		this.index = index;
	}
	
	public Command apply(List<ElementProxy> selectedElements,
			List<ElementProxy> otherElements, ElementProxy daElement, Object theValue){
		if (isEnabledFor(selectedElements, otherElements, daElement)){
			Tree tree = (Tree)daElement.getElement();
			// Node count is only needed for the wrap to the last node.
			int nodes = tree.getNodeStrings().size();
			int selected = tree.getSelectedIndex();
			// Traces with 3 nodes: 2 gives 1, and 0 gives -1, which passes and clears the
			// selection. -1 gives -2, which fails and wraps to nodes - 1 = 2. In an empty tree
			// that wrap gives -1, so nothing is selected.
			int newSelected = selected - 1;
			if (newSelected >= -1 ){
				return new SelectPreviousCommand(daElement, newSelected);
			} else {
				return new SelectPreviousCommand(daElement, nodes - 1);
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
		// Read before setSelectedIndex so undo has the prior index rather than the new one.
		previousIndex = tree.getSelectedIndex();
		tree.setSelectedIndex(index);
		target.updateFrom(tree);
		// The log entry is written only when isEnabled() holds; the model change is not
		// conditional.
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
		return Messages.getString("command.tree.select.prev");
	}
}
