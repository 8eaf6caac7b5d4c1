/*
 * Command that adds a BaseAction entity as a tree node; everything except its localized
 * description comes from AddNodeCommand, and redo only delegates there.
 */
package com.bridanor.foreui.command.tree2;

import com.bridanor.foreui.data.behavior.action.BaseAction;
import com.bridanor.foreui.widget.tree.EntityTree;

public class AddActionCommand extends AddNodeCommand {

	public AddActionCommand(EntityTree tree,BaseAction action) {
		super(tree,action);
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("behavior.command.add.action");
	}
	
	@Override
	public void redo(){
		super.redo();
	}
}
