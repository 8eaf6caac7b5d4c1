/*
 * Appends a branch as the last child of a given node if that node's entity accepts it. It then
 * builds one child node per branch case and selects the first case.
 */
package com.bridanor.foreui.widget.tree.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.flow.BaseBranch;
import com.bridanor.foreui.data.behavior.flow.BranchCase;
import com.bridanor.foreui.widget.tree.BehaviorTreeView;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class AddBranchAction extends AbstractTreeAction {
	
	private DefaultMutableTreeNode parentNode;
	private BaseBranch branch;
	
	public AddBranchAction(BehaviorTreeView tree, DefaultMutableTreeNode parentNode, BaseBranch branch) {
		super(tree);
		this.parentNode = parentNode;
		this.branch = branch;
	}

	@Override
	public boolean execute() {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(branch);
        BaseEntity parent = (BaseEntity) parentNode.getUserObject();
		if (parent.canAcceptChild(branch)) {
			// The branch node goes in first, so each case node is inserted under a node that is
			// already in the model and every insert fires its own event.
			model.insertNodeInto(node, this.parentNode, this.parentNode.getChildCount());
			BranchCase[] branchCases = branch.getBranchCases();
			DefaultMutableTreeNode firstCaseNode = null;
			// Case nodes follow the order of getBranchCases(), and firstCaseNode remembers index
			// 0.
			for (BranchCase bc : branchCases) {
				DefaultMutableTreeNode caseNode = new DefaultMutableTreeNode(bc);
				model.insertNodeInto(caseNode, node, node.getChildCount());
				if (firstCaseNode == null) {
					firstCaseNode = caseNode;
				}
			}
			
			this.expandAll(parentNode);
			// Selecting the first case needs getBranchCases() to return at least one case;
			// otherwise firstCaseNode is still null here.
			tree.selectPath(new TreePath(firstCaseNode.getPath()));
			tree.requestFocus();
			return true;
		} else {
			log.error("Parent node refuse the new branch node.");
		}
		
		return false;
	}

}
