/*
 * Sets the row height of a tree element as an undoable command. The target-less model instance
 * reads the current height in getValue and, in apply, builds a command for the element only when
 * the requested height differs. execute remembers the height it replaces, sets the new one and
 * refreshes the proxy with updateFrom. undo restores the remembered height and refreshes again.
 */
package com.bridanor.foreui.command.tree;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

public class RowHeightCommand extends TreeCommand {

	private ElementProxy target;
	private int rowHeight;
	private int previousRowHeight;

	/**
	 * Model instance: no target, so it is used for apply and getValue, not run.
	 */
	public RowHeightCommand() {
		this(null, -1);
	}

	public RowHeightCommand(ElementProxy target, int rowHeight) {
		this.target = target;
		this.rowHeight = rowHeight;
	}

	public Command apply(List<ElementProxy> selectedElements, List<ElementProxy> otherElements,
			ElementProxy daElement, Object theValue) {
		if (isEnabledFor(selectedElements, otherElements, daElement)) {
			// theValue has to be a non-null Integer; null fails on unboxing.
			Integer i = (Integer) theValue;
			Tree tree = (Tree) daElement.getElement();
			// Equal heights give no command; e.g. requesting 20 when the tree already has 20
			// returns null, while 24 returns a command carrying 24.
			if (i.intValue() != tree.getRowHeight()) {
				return new RowHeightCommand(daElement, i.intValue());
			}
		}
		return null;
	}

	public Object getValue(List<ElementProxy> selectedElements, List<ElementProxy> otherElements,
			ElementProxy daElement) {
		if (isEnabledFor(selectedElements, otherElements, daElement)) {
			return ((Tree) daElement.getElement()).getRowHeight();
		}
		return null;
	}

	public void execute() {
		Tree tree = (Tree) target.getElement();
		// Saved before the write, so undo returns to the height that was in place when execute
		// ran.
		previousRowHeight = tree.getRowHeight();
		tree.setRowHeight(rowHeight);
		target.updateFrom(tree);
		// The height change takes effect regardless; only the log entry waits on isEnabled().
		if (isEnabled()) {
			getManager().log(new CommandEvent(this));
		}
	}

	public void undo() {
		Tree tree = (Tree) target.getElement();
		tree.setRowHeight(previousRowHeight);
		target.updateFrom(tree);
		if (isEnabled()) {
			getManager().log(new CommandEvent(this));
		}
	}

	public String getName() {
		return Messages.getString("command.tree.rowheight");
	}
}
