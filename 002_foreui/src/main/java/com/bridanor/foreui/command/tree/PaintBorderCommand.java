/*
 * Turns a tree element's border painting on or off as an undoable command. An instance made
 * without a target serves as a model for the edited element: getValue reports its current flag,
 * and apply returns a new instance bound to that element only when the requested flag differs.
 * execute saves the old flag before writing the new one so undo can put it back. Both steps push
 * the change to the proxy with updateFrom.
 */
package com.bridanor.foreui.command.tree;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

public class PaintBorderCommand extends TreeCommand {

	private ElementProxy target;
	private boolean paintBorder;
	private boolean previousPaintBorder;

	/**
	 * Builds a model instance with no target, so it can answer apply and getValue but must not be
	 * executed or undone.
	 */
	public PaintBorderCommand() {
		this(null, false);
	}

	public PaintBorderCommand(ElementProxy target, boolean paintBorder) {
		this.target = target;
		this.paintBorder = paintBorder;
	}

	public String getName() {
		return Messages.getString("command.tree.paint.border");
	}
	
	public Command apply(List<ElementProxy> selectedElements, List<ElementProxy> otherElements,
			ElementProxy daElement, Object theValue) {
		if (isEnabledFor(selectedElements, otherElements, daElement)) {
			// theValue must be a Boolean; another type fails the cast, and null fails when unboxed
			// below.
			Boolean b = (Boolean) theValue;
			Tree tree = (Tree) daElement.getElement();
			// When the flag already matches there is nothing to undo, so no command is made; e.g.
			// asking for true on a tree that already paints its border returns null.
			if (b.booleanValue() != tree.isPaintBorder()) {
				return new PaintBorderCommand(daElement, b.booleanValue());
			}
		}
		return null;
	}
	
	public Object getValue(List<ElementProxy> selectedElements, List<ElementProxy> otherElements,
			ElementProxy daElement) {
		if (isEnabledFor(selectedElements, otherElements, daElement)) {
			return ((Tree) daElement.getElement()).isPaintBorder();
		}
		return null;
	}
	
	public void execute() {
		Tree tree = (Tree) target.getElement();
		// Captured before the write; reading it afterwards would store the new flag and make undo
		// change nothing.
		previousPaintBorder = tree.isPaintBorder();
		tree.setPaintBorder(paintBorder);
		target.updateFrom(tree);
		// The tree and proxy are updated either way; only the logging depends on isEnabled().
		if (isEnabled()) {
			getManager().log(new CommandEvent(this));
		}
	}

	public void undo() {
		Tree tree = (Tree) target.getElement();
		tree.setPaintBorder(previousPaintBorder);
		target.updateFrom(tree);
		if (isEnabled()) {
			getManager().log(new CommandEvent(this));
		}
	}
}
