/*
 * Puts the topmost selected nodes on the shared clipboard, then detaches them from the tree and
 * clears the selection.
 */
package com.bridanor.foreui.widget.tree.action;

import com.bridanor.foreui.widget.tree.BehaviorTreeView;
import com.bridanor.foreui.widget.tree.TreeClipboard;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class CutNodesAction extends AbstractTreeAction {
	
	private List<DefaultMutableTreeNode> nodes;
	
	public CutNodesAction(BehaviorTreeView tree, List<DefaultMutableTreeNode> nodes) {
		super(tree);
		// Only topmost nodes are kept; the selected descendants leave the tree with their
		// ancestor.
		this.nodes = AbstractTreeAction.topmostNodes(nodes);
	}

	@Override
	public boolean execute() {
		TreeClipboard.getInstance().setNodes(nodes);
		
		for (DefaultMutableTreeNode node : nodes) {
			// The clipboard was filled first, so it still holds these nodes after they are
			// detached.
			model.removeNodeFromParent(node);
		}
		tree.selectPath((TreePath) null);
		return true;
	}

}
