/*
 * Turns the painting of a tree element's connecting lines on or off as an undoable command. A
 * target-less instance acts as the model, answering getValue with the current flag and apply with
 * a new command bound to the element when the requested flag is different. execute records the
 * previous flag, writes the new one and refreshes the proxy through updateFrom. undo writes the
 * recorded flag back the same way.
 */
package com.bridanor.foreui.command.tree;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

public class PaintLinesCommand extends TreeCommand {

	private ElementProxy target;
	private boolean paintLines;
	private boolean previousPaintLines;

	/**
	 * With a null target this instance is only fit for apply, getValue and getName.
	 */
	public PaintLinesCommand() {
		this(null, false);
	}

	public PaintLinesCommand(ElementProxy target, boolean paintLines) {
		this.target = target;
		this.paintLines = paintLines;
	}

	public String getName() {
		return Messages.getString("command.tree.paint.lines");
	}

	public Command apply(List<ElementProxy> selectedElements, List<ElementProxy> otherElements,
			ElementProxy daElement, Object theValue) {
		if (isEnabledFor(selectedElements, otherElements, daElement)) {
			// Requires a non-null Boolean; null throws on unboxing and other types throw on the
			// cast.
			Boolean b = (Boolean) theValue;
			Tree tree = (Tree) daElement.getElement();
			// An unchanged value yields null, so no empty step enters the undo history.
			if (b.booleanValue() != tree.isPaintLines()) {
				return new PaintLinesCommand(daElement, b.booleanValue());
			}
		}
		return null;
	}

	public Object getValue(List<ElementProxy> selectedElements, List<ElementProxy> otherElements,
			ElementProxy daElement) {
		if (isEnabledFor(selectedElements, otherElements, daElement)) {
			return ((Tree) daElement.getElement()).isPaintLines();
		}
		return null;
	}

	public void execute() {
		Tree tree = (Tree) target.getElement();
		// Order matters: the old flag has to be read before setPaintLines overwrites it, or undo
		// would restore the new value.
		previousPaintLines = tree.isPaintLines();
		tree.setPaintLines(paintLines);
		target.updateFrom(tree);
		// Logging happens only when isEnabled() is true, after the model change.
		if (isEnabled()) {
			getManager().log(new CommandEvent(this));
		}
	}

	public void undo() {
		Tree tree = (Tree) target.getElement();
		tree.setPaintLines(previousPaintLines);
		target.updateFrom(tree);
		if (isEnabled()) {
			getManager().log(new CommandEvent(this));
		}
	}
}
