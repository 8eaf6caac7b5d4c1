package com.bridanor.foreui.widget.tree.action;

import com.bridanor.foreui.data.behavior.flow.BranchCase;
import com.bridanor.foreui.widget.tree.BehaviorTreeView;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class MoveNodeAction extends AbstractTreeAction {
	
	private DefaultMutableTreeNode node, newParent;
	
	public MoveNodeAction(BehaviorTreeView tree, DefaultMutableTreeNode node, DefaultMutableTreeNode newParent) {
		super(tree);
		this.node = node;
		this.newParent = newParent;
	}

	@Override
	public boolean execute() {
		// BranchCase nodes never leave their branch; a null target, the node itself or one of its
		// descendants returns false without change.
		if (!(node.getUserObject() instanceof BranchCase)
				&& newParent != null && !node.isNodeDescendant(newParent)) {
			model.removeNodeFromParent(node);
			model.insertNodeInto(node, newParent, newParent.getChildCount());
			this.expandAll(newParent);
			tree.setSelectionPath(new TreePath(node.getPath()));
			return true;
		}

		return false;
	}

}
