package com.bridanor.foreui.command.tree2;

import com.bridanor.foreui.data.behavior.flow.Delay;
import com.bridanor.foreui.widget.tree.EntityTree;

/**
 * Adds a Delay entity as a tree node. All behaviour comes from AddNodeCommand; only the
 * description differs.
 */
public class AddLoopCommand extends AddNodeCommand {

	public AddLoopCommand(EntityTree tree, Delay loop) {
		super(tree,loop);
	}
	
	@Override
	public String getDescription() {
		return resourceBundle.getString("behavior.command.add.loop");
	}
}
