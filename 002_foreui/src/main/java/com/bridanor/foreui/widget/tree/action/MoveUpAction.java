/*
 * Moves each topmost selected node one place up among its siblings. canMoveUp decides whether the
 * command is available. execute() walks the nodes top-down and then reselects every node it
 * processed.
 */
package com.bridanor.foreui.widget.tree.action;

import com.bridanor.foreui.data.behavior.flow.BranchCase;
import com.bridanor.foreui.widget.tree.BehaviorTreeView;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class MoveUpAction extends AbstractTreeAction {

	private List<DefaultMutableTreeNode> nodes;

	public MoveUpAction(BehaviorTreeView tree, List<DefaultMutableTreeNode> nodes) {
		super(tree);
		// The order of the list is kept, so nodes are shifted in the order they were selected.
		this.nodes = AbstractTreeAction.topmostNodes(nodes);
	}

	/**
	 * BranchCase node or the first node under the same parent cannot be moved up.
	 */
	public static boolean canMoveUp(BehaviorTreeView tree, List<DefaultMutableTreeNode> nodes) {
		// Only the first topmost node is checked for position, but every node is checked for being
		// a BranchCase.
		List<DefaultMutableTreeNode> topNodes = AbstractTreeAction.topmostNodes(nodes);

		if (topNodes.size() == 0) {
			return false;
		}
		for (DefaultMutableTreeNode item : topNodes) {
			if (item.getUserObject() instanceof BranchCase) {
				return false;
			}
		}

		// 检查父节点，父节点为空说明是根节点，不能被移动
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) topNodes.get(0).getParent();
		if (parent == null) {
			return false;
		}
		// 上个兄弟节点存在，可以被上移
		return parent.getIndex(topNodes.get(0)) > 0;
	}

	@Override
	public boolean execute() {
		List<TreePath> paths = new ArrayList<TreePath>();

		for (DefaultMutableTreeNode node : nodes) {
			DefaultMutableTreeNode previous = node.getPreviousSibling();
			// A node with no previous sibling stays where it is, but it is still added to the new
			// selection.
			if (previous != null) {
				DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
				// The previous sibling's index is read before removal. It does not change when the
				// node after it is removed, so inserting at that index puts the node just before
				// it. With siblings [A,B,C] and B,C selected, B moves to give [B,A,C], then C
				// moves to give [B,C,A].
				int index = parent.getIndex(previous);
				//moveNodeTo() is not available, so remove and insert the node directly
				model.removeNodeFromParent(node);
				//插入后，子节点也带过来了
				model.insertNodeInto(node, parent, index);
				// Reinserting may collapse the moved subtree, so it is expanded again.
				this.expandAll(node);
			}

			paths.add(new TreePath(node.getPath()));
		}
		
		tree.selectPaths(paths.toArray(new TreePath[paths.size()]));
		
		return true;
	}

}
