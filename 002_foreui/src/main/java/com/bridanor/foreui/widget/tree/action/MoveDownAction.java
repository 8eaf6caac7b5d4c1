package com.bridanor.foreui.widget.tree.action;

import com.bridanor.foreui.data.behavior.flow.BranchCase;
import com.bridanor.foreui.widget.tree.BehaviorTreeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class MoveDownAction extends AbstractTreeAction {
	
	private List<DefaultMutableTreeNode> nodes;
	
	public MoveDownAction(BehaviorTreeView tree, List<DefaultMutableTreeNode> nodes) {
		super(tree);
		// Bottom-up order keeps adjacent nodes from swapping back: with [A,B,C] and A,B selected,
		// B moves first giving [A,C,B], then A gives [C,A,B]; top-down would end at [A,B,C].
		this.nodes = AbstractTreeAction.topmostNodes(nodes);
		// Iterate over nodes in bottom-up order to avoid errors in moving
		Collections.reverse(this.nodes);
	}
	
	/**
	 * BranchCase node or the lowest node under the same parent cannot be moved down.
	 */
	public static boolean canMoveDown(BehaviorTreeView tree, List<DefaultMutableTreeNode> nodes) {
		List<DefaultMutableTreeNode> topNodes = AbstractTreeAction.topmostNodes(nodes);
		// After reversing, get(0) is the last node of the selection, the only one whose position
		// is checked below.
		Collections.reverse(topNodes);

		if (topNodes.size() == 0) {
			return false;
		}
		for (DefaultMutableTreeNode item : topNodes) {
			if (item.getUserObject() instanceof BranchCase) {
				return false;
			}
		}

		//选中的顶层列表中，取最优先排序的一个节点，检查父亲、兄弟节点的情况
		//父节点为空，说明选中的是root节点，该节点不能被移动
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) topNodes.get(0).getParent();
		if (parent == null) {
			return false;
		}
		//选中的节点不是父节点最后一个子节点，就可以被下移
		return parent.getIndex(topNodes.get(0)) < parent.getChildCount()-1;
	}

	@Override
	public boolean execute() {
		//此处nodes已经是逆序的
		List<TreePath> paths = new ArrayList<TreePath>();
		
		for (DefaultMutableTreeNode node : nodes) {
			// A node with no next sibling stays put but is still reselected.
			DefaultMutableTreeNode next = node.getNextSibling();
			if (next != null) {
				DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
				// Index taken before removal so the node lands just after next: [A,B,C] moving A,
				// next B at 1, remove gives [B,C], insert at 1 gives [B,A,C].
				int index = parent.getIndex(next);
				//moveNodeTo() is not available, so remove and insert the node directly
				model.removeNodeFromParent(node);
				//插入后，子节点也带过来了
				model.insertNodeInto(node, parent, index);
				this.expandAll(node);
			}
			
			// Path taken after the move, so every node in the list ends up selected.
			paths.add(new TreePath(node.getPath()));
		}
		//设置选中的节点
		tree.selectPaths(paths.toArray(new TreePath[paths.size()]));
		
		return true;
	}

}
