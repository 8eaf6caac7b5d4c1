package com.bridanor.foreui.command.tree2;

import com.bridanor.foreui.data.behavior.flow.BaseLoop;
import com.bridanor.foreui.widget.tree.EntityTree;

/**
 * Adds a BaseLoop entity as a tree node. All behaviour comes from AddNodeCommand; only the
 * description differs.
 */
public class AddLoopCommand extends AddNodeCommand {

	public AddLoopCommand(EntityTree tree, BaseLoop loop) {
		super(tree,loop);
	}
	
	@Override
	public String getDescription() {
		return resourceBundle.getString("behavior.command.add.loop");
	}
}
