/*
 * Sets the text indent of a tree element as an undoable command. A target-less model instance
 * reports the current indent through getValue, and apply returns a new command for the element
 * only when the requested indent differs. execute records the old indent, applies the new one and
 * refreshes the proxy with updateFrom. undo writes the recorded indent back and refreshes again.
 */
package com.bridanor.foreui.command.tree;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

public class TextIndentCommand extends TreeCommand {

	private ElementProxy target;
	private int textIndent;
	private int previousTextIndent;

	/**
	 * Model instance without a target; only instances built by apply carry an element to change.
	 */
	public TextIndentCommand() {
		this(null, -1);
	}

	public TextIndentCommand(ElementProxy target, int textIndent) {
		this.target = target;
		this.textIndent = textIndent;
	}

	public Command apply(List<ElementProxy> selectedElements, List<ElementProxy> otherElements,
			ElementProxy daElement, Object theValue) {
		if (isEnabledFor(selectedElements, otherElements, daElement)) {
			// theValue must be a non-null Integer; null fails when unboxed.
			Integer i = (Integer) theValue;
			Tree tree = (Tree) daElement.getElement();
			// An equal indent gives null; e.g. asking for 16 when the tree already uses 16 makes
			// no command.
			if (i.intValue() != tree.getTextIndent()) {
				return new TextIndentCommand(daElement, i.intValue());
			}
		}
		return null;
	}

	public Object getValue(List<ElementProxy> selectedElements, List<ElementProxy> otherElements,
			ElementProxy daElement) {
		if (isEnabledFor(selectedElements, otherElements, daElement)) {
			return ((Tree) daElement.getElement()).getTextIndent();
		}
		return null;
	}

	public void execute() {
		Tree tree = (Tree) target.getElement();
		// Must be read before setTextIndent; afterwards it would hold the new indent and undo
		// would do nothing.
		previousTextIndent = tree.getTextIndent();
		tree.setTextIndent(textIndent);
		target.updateFrom(tree);
		// Only the logging is conditional on isEnabled(); the indent is already applied.
		if (isEnabled()) {
			getManager().log(new CommandEvent(this));
		}
	}

	public void undo() {
		Tree tree = (Tree) target.getElement();
		tree.setTextIndent(previousTextIndent);
		target.updateFrom(tree);
		if (isEnabled()) {
			getManager().log(new CommandEvent(this));
		}
	}

	public String getName() {
		return Messages.getString("command.tree.rowheight");
	}
}
