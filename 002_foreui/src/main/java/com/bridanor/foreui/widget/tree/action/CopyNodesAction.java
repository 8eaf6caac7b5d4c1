/*
 * Puts the topmost selected nodes on the shared clipboard and leaves the tree unchanged.
 */
package com.bridanor.foreui.widget.tree.action;

import com.bridanor.foreui.widget.tree.BehaviorTreeView;
import com.bridanor.foreui.widget.tree.TreeClipboard;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class CopyNodesAction extends AbstractTreeAction {

	private List<DefaultMutableTreeNode> copiedNodes;

	public CopyNodesAction(BehaviorTreeView tree, List<DefaultMutableTreeNode> nodes) {
		super(tree);
		// The selection is reduced when the action is built, so descendants of other selected
		// nodes are not copied a second time.
		this.copiedNodes = AbstractTreeAction.topmostNodes(nodes);
	}

	@Override
	public boolean execute() {
		TreeClipboard.getInstance().setNodes(copiedNodes);
		return true;
	}

}
