/*
 * Command that adds a BaseBranch entity as a tree node, inheriting all behaviour from
 * AddNodeCommand and supplying only its localized description.
 */
package com.bridanor.foreui.command.tree2;

import com.bridanor.foreui.data.behavior.flow.BaseBranch;
import com.bridanor.foreui.widget.tree.EntityTree;

public class AddBranchCommand extends AddNodeCommand {

	public AddBranchCommand(EntityTree tree, BaseBranch branch) {
		super(tree,branch);
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("behavior.command.add.branch");
	}
}
