/*
 * Moves a set of behavior tree nodes one position down among their siblings and then reselects
 * them. The constructor normalizes the list through toNodeList and reverses it. canMoveDown checks
 * the same reversed list before a move is allowed. moveDown then reinserts each node after its
 * next sibling through the tree model.
 */
package com.bridanor.foreui.widget.behavior.tree;

import com.bridanor.foreui.data.behavior.flow.BranchCase;
import com.bridanor.foreui.widget.behavior.BehaviorPanel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class MoveDownOperation extends NodeOperation {
	private List<DefaultMutableTreeNode> nodes;

	public MoveDownOperation(BehaviorPanel widget, List<DefaultMutableTreeNode> nodeList) {
		super(widget);
		nodes = toNodeList(nodeList);
		// Process from the bottom so each node moves past an unmoved sibling
		Collections.reverse(nodes);
	}

	/**
	 * Refuses an empty selection and any selection holding a branch case. Otherwise it checks only
	 * the first node of the reversed list, which must have a parent and must not already be the
	 * last child; index 2 of 3 children gives 2 < 2, which fails.
	 */
	public static boolean canMoveDown(BehaviorPanel widget, List<DefaultMutableTreeNode> nodeList) {
		List<DefaultMutableTreeNode> list = toNodeList(nodeList);
		Collections.reverse(list);
		if (list.size() == 0)
			return false;
		for (DefaultMutableTreeNode node : list) {
			if (node.getUserObject() instanceof BranchCase) {
				return false;
			}
		}
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) list.get(0).getParent();
		if (parent == null)
			return false;
		return (parent.getIndex(list.get(0)) < parent.getChildCount() - 1);
	}

	@Override
	public boolean moveDown() {
		List<TreePath> newPath = new ArrayList<TreePath>();
		for (DefaultMutableTreeNode child : nodes) {
			DefaultMutableTreeNode sibling = child.getNextSibling();
			if (sibling != null) {
				DefaultMutableTreeNode parent = (DefaultMutableTreeNode) child.getParent();
				// The sibling's index before removal becomes the target. With the child at 1 and
				// the sibling at 2, removing the child shifts the sibling to 1, and reinserting at
				// 2 puts the child after it.
				int newIndex = parent.getIndex(sibling);
				treeModel.removeNodeFromParent(child);
				treeModel.insertNodeInto(child, parent, newIndex);
				notifyNodeMoved(child);
				tree.expandPath(new TreePath(parent.getPath()));
			}
			// Nodes without a next sibling stay where they are but are still reselected.
			newPath.add(new TreePath(child.getPath()));
		}
		tree.selectPaths(newPath.toArray(new TreePath[newPath.size()]));
		return true;
	}
}
