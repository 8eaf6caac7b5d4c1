/*
 * Appends the clipboard's cloned nodes under a given node, calls onEntityPaste with the view's
 * plot on every pasted entity, and expands the target.
 */
package com.bridanor.foreui.widget.tree.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.widget.tree.BehaviorTreeView;
import com.bridanor.foreui.widget.tree.TreeClipboard;

import javax.swing.tree.DefaultMutableTreeNode;

public class PasteNodesAction extends AbstractTreeAction {
	
	private DefaultMutableTreeNode parentNode;

	public PasteNodesAction(BehaviorTreeView tree, DefaultMutableTreeNode parentNode) {
		super(tree);
		this.parentNode = parentNode;
	}

	@Override
	public boolean execute() {
		// The nodes are appended in the order cloneNodes() returns them. Unlike the add actions,
		// no canAcceptChild check is made here.
		for (DefaultMutableTreeNode node : TreeClipboard.getInstance().cloneNodes()) {
			model.insertNodeInto(node, this.parentNode, this.parentNode.getChildCount());
			// Call onEntityPaste() for pasted nodes and all descendants
			pasteEntities(node);
		}
		this.expandAll(parentNode);

		return true;
	}

	/**
	 * Recursively call onEntityPaste() on the target plot for pasted nodes and all descendants.
	 */
	private void pasteEntities(DefaultMutableTreeNode node) {
		((BaseEntity) node.getUserObject()).onEntityPaste(this.tree.getPlot());
		int childCount = node.getChildCount();
		for (int i = 0; i < childCount; i++) {
			pasteEntities((DefaultMutableTreeNode) node.getChildAt(i));
		}
	}

}
