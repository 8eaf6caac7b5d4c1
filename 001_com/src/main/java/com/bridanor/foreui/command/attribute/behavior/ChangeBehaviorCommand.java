/*
 * Swaps an element's root behavior entity between two snapshots fixed at construction: redo
 * installs the new one and undo puts back the old one. After each swap, when isEnabled() is true,
 * the command records itself in the undo manager as a CommandHolder followed by a TreeSpacer. It
 * also adds a TreeEmpty when the element is a PageActionWrapper.
 */
package com.bridanor.foreui.command.attribute.behavior;

import com.bridanor.foreui.Messages;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.PageActionWrapper;
import com.bridanor.foreui.data.behavior.RootBehaviorEntity;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.TreeEmpty;
import com.bridanor.foreui.event.TreeSpacer;

public class ChangeBehaviorCommand extends AbstractCommand{

	private RootBehaviorEntity oldBehavior;
	private RootBehaviorEntity newBehavior;
	private BaseElement element;
	
	public ChangeBehaviorCommand(BaseElement element, RootBehaviorEntity oldBehavior, RootBehaviorEntity newBehavior) {
		this.element = element;
		this.oldBehavior = oldBehavior;
		this.newBehavior = newBehavior;
	}
	
	public String getCommandCategory() {
		return Messages.getString("tool.button.category.behavior");
	}
	
	@Override
	public String getDescription() {
		return Messages.getString("command.behavior.change");
	}

	@Override
	public void redo() {
		element.setRootBehaviorEntity(newBehavior);
		// Undo below records the same entries in the same order, so both directions leave matching
		// entries in the undo manager.
		if (isEnabled()){
			getUndoManager().add(new CommandHolder(this));
			getUndoManager().add(new TreeSpacer());
			if (element instanceof PageActionWrapper) {
				getUndoManager().add(new TreeEmpty());
			}
		}
	}

	@Override
	public void undo() {
		element.setRootBehaviorEntity(oldBehavior);
		if (isEnabled()){
			getUndoManager().add(new CommandHolder(this));
			getUndoManager().add(new TreeSpacer());
			if (element instanceof PageActionWrapper) {
				getUndoManager().add(new TreeEmpty());
			}
		}
	}

}
