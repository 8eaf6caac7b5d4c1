package com.bridanor.foreui.widget.tree.action;

import com.bridanor.foreui.data.behavior.flow.BaseBranch;
import com.bridanor.foreui.widget.tree.BehaviorTreeView;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Replace the user object of a branch node with a different branch type
 * and rebuild its child nodes.
 */
public class ReplaceBranchAction extends AbstractTreeAction {

	private DefaultMutableTreeNode branchNode;
	private BaseBranch newBranch;

	public ReplaceBranchAction(BehaviorTreeView tree, DefaultMutableTreeNode branchNode, BaseBranch newBranch) {
		super(tree);
		this.branchNode = branchNode;
		this.newBranch = newBranch;
	}

	@Override
	public boolean execute() {
		// 1. Sync the entity's children from the current tree nodes
		BehaviorTreeView.syncChildrenFromNodes(branchNode);

		// 2. Remove all child nodes
		while (this.model.getChildCount(branchNode) > 0) {
			// Always index 0, since each removal shifts the remaining children down.
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) this.model.getChild(branchNode, 0);
			this.model.removeNodeFromParent(child);
		}

		// 3. Set new branch as user object
		branchNode.setUserObject(newBranch);

		// 4. Re-insert child nodes from the new branch entity
		BehaviorTreeView.populateModel(newBranch, branchNode, this.model);

		// 5. Reload and expand
		this.model.reload(branchNode);
		this.expandAll(branchNode);
		return true;
	}

}
