/*
 * Swaps the entity held by an existing node in place, keeping its child nodes, then refreshes that
 * subtree and expands it.
 */
package com.bridanor.foreui.widget.tree.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.widget.tree.BehaviorTreeView;

import javax.swing.tree.DefaultMutableTreeNode;

public class ReplaceEntityAction extends AbstractTreeAction {
	
	private DefaultMutableTreeNode targetNode;
	private BaseEntity newEntity;
	
	public ReplaceEntityAction(BehaviorTreeView tree, DefaultMutableTreeNode targetNode, BaseEntity newEntity) {
		super(tree);
		this.targetNode = targetNode;
		this.newEntity = newEntity;
	}

	@Override
	public boolean execute() {
		targetNode.setUserObject(newEntity);
		// setUserObject on the node fires no model event, so reload is needed for the view to show
		// the new entity.
		model.reload(targetNode);
		expandAll(targetNode);
		return true;
	}

}
