/*
 * Undoable command that sets whether a Tree element paints its root handles. A prototype built
 * with the no-argument constructor answers getValue and createCommand for the current selection.
 * createCommand returns a new instance bound to the selected wrapper, and redo and undo run on
 * that instance. Each run writes the element, pushes the change to the wrapper and fires a
 * CommandEvent when the command is enabled.
 */
package com.bridanor.foreui.command.tree;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class TreePaintRootHandlesCommand extends TreeCommand {
	private ElementWrapper owner;
	/**
	 * Value that redo writes. previousValue is captured inside redo, so undo restores a meaningful
	 * value only after a redo has run.
	 */
	private boolean newValue;
	private boolean previousValue;
	/**
	 * The owner is null here. Redo, undo and getAffectedElements need one, so such instances serve
	 * only createCommand and getValue.
	 */
	public TreePaintRootHandlesCommand() {
	    this(null, false);
    }
	public TreePaintRootHandlesCommand(ElementWrapper owner, boolean newValue) {
		this.owner = owner;
		this.newValue = newValue;
	}
	/**
	 * @return command description
	 */
	@Override
	public String getDescription() {
		return resourceBundle.getString("command.tree.paint.root.handles");
	}	
	@Override
	public UndoableCommand createCommand(List<ElementWrapper> elements, List<ElementWrapper> oldSelected, ElementWrapper selected, Object newValue) {
		if (isApplicable(elements, oldSelected, selected)) {
			Boolean b = (Boolean)newValue;
			Tree tree = (Tree)selected.getElement();
			// Returns null when the requested value equals the current one, so a change that
			// alters nothing yields no command.
			if (b.booleanValue() != tree.isPaintRootHandles()) {
				return new TreePaintRootHandlesCommand(selected, b.booleanValue());
			}
		}
		return null;		
	}

	@Override
	public Object getValue(List<ElementWrapper> elements, List<ElementWrapper> oldSelected, ElementWrapper selected) {
		return isApplicable(elements, oldSelected, selected)?((Tree)selected.getElement()).isPaintRootHandles():null;
	}
	
	@Override
	public void redo() {
		Tree tree = (Tree)owner.getElement();
		// Read on every redo, so undo always returns to the state just before the latest redo.
		this.previousValue = tree.isPaintRootHandles(); 
		tree.setPaintRootHandles(newValue);
		checkParameter(tree, "paintRootHandles");
		owner.updateFromElement(tree);
		
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}		
	}

	@Override
	public void undo() {
		Tree tree = (Tree)owner.getElement();
		tree.setPaintRootHandles(previousValue);
		checkParameter(tree, "paintRootHandles");
		owner.updateFromElement(tree);
		
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}		
	}
	
	@Override
	public List<BaseElement> getAffectedElements() {
		// Holds exactly one entry, the owner's element, so it needs a non-null owner.
		return Arrays.asList(new BaseElement[]{owner.getElement()});
	}
}
