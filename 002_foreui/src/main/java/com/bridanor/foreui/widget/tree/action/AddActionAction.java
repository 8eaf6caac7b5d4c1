/*
 * Appends one action as the last child of a given node, but only if that node's entity accepts it.
 * On success it expands the parent's subtree and gives focus to the tree.
 */
package com.bridanor.foreui.widget.tree.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.BaseAction;
import com.bridanor.foreui.widget.tree.BehaviorTreeView;

import javax.swing.tree.DefaultMutableTreeNode;

public class AddActionAction extends AbstractTreeAction {
	
	private DefaultMutableTreeNode parentNode;
	private BaseAction action;
	
	public AddActionAction(BehaviorTreeView tree, DefaultMutableTreeNode parentNode, BaseAction action) {
		super(tree);
		this.parentNode = parentNode;
		this.action = action;
	}

	@Override
	public boolean execute() {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(action);
		// The parent node's user object must be a BaseEntity, or a ClassCastException escapes
		// execute().
		BaseEntity parent = (BaseEntity) parentNode.getUserObject();
		if (parent.canAcceptChild(action)) {
			model.insertNodeInto(node, this.parentNode, this.parentNode.getChildCount());
			
			this.expandAll(parentNode);
			tree.requestFocus();
			return true;
		} else {
			log.error("Parent node refuse the new action node.");
		}
		
		// A refused child leaves the model untouched.
		return false;
	}

}
