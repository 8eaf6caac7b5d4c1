package com.bridanor.foreui.command.behavior;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.flow.BranchCase;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.PlotAreaHolder;
import com.bridanor.foreui.widget.behavior.BehaviorTreeModel;
import com.bridanor.foreui.widget.behavior.PlotArea;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class MoveUpCommand extends BehaviorCommand {

	private List<DefaultMutableTreeNode> selectedNodes;

	public MoveUpCommand(PlotArea plotArea) {
		super(plotArea);
		selectedNodes = removeDescendants(plotArea.getSelectedNodes());
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("behavior.command.move.up");
	}

	/**
	 * Returns true if the selected nodes can be moved up.
	 * Conditions for performing this operation:
	 * 1. The first node in the sequence has a previous sibling, and
	 * 2. None of the selected nodes is a BranchCase.
	 */
	public static boolean canMoveUp(PlotArea plotArea) {
		// Only the first node's parent and position are checked. Execute uses that parent for
		// every node, so the selected nodes are expected to be siblings.
		List<DefaultMutableTreeNode> nodes = removeDescendants(plotArea.getSelectedNodes());
		
		// 0 selected nodes.
		if (nodes.size() == 0)
			return false;
		
		// any of the nodes is a BranchCase
		for (DefaultMutableTreeNode node : nodes) {
			if (node.getUserObject() instanceof BranchCase)
				return false;
		}
		
		// the root node does not have a parent
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode)nodes.get(0).getParent();
		if (parent == null)
			return false;

		// the first node has no previous sibling, cannot move up
		return parent.getIndex((TreeNode)nodes.get(0)) > 0;
	}
	
	@Override
	public void execute() {
		BehaviorTreeModel model = (BehaviorTreeModel)tree.getModel();
		List<TreePath> paths = new ArrayList<TreePath>();
		
		// Requires a non-empty selection whose first node has a parent, as canMoveUp ensures.
		DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)selectedNodes.get(0).getParent();
		BaseEntity parentEntity = (BaseEntity)parentNode.getUserObject();

		// move the nodes up so that they stay in the same order
		for (int i=0, len=selectedNodes.size(); i<len; ++i) {
			// Going first to last keeps the order. With children A B C D and C, D selected, C
			// takes index 1 giving A C B D, then D takes B's index 2 giving A C D B.
			DefaultMutableTreeNode node = selectedNodes.get(i);
			BaseEntity entity = (BaseEntity)node.getUserObject();

			// take the position of the previous sibling
			DefaultMutableTreeNode sibling = node.getPreviousSibling();
			if (sibling != null) {
				// The sibling comes before the node, so removing the node leaves this index valid
				// and reinsertion lands just before the sibling.
				int index = parentNode.getIndex(sibling);
				
				// insert the node
				if (parentEntity.removeChild(entity) && parentEntity.addChildAt(index, entity)) {
					// notify the JTree
					model.removeNodeFromParent(node);
					model.insertNodeInto(node, parentNode, index);					
					tree.selectNode(node);
					
					paths.add(new TreePath(node.getPath()));
				}						
			}
		}

		tree.expandPath(new TreePath(parentNode.getPath()));
		tree.selectPaths(paths.toArray(new TreePath[paths.size()]));
		
		if (isEnabled()) {
			getUndoManager().add(new PlotAreaHolder(getPlotArea()));
			getUndoManager().add(new CommandHolder(this));
		}
        
        refresh();
	}

	@Override
	public void undo() {		
		BehaviorTreeModel model = (BehaviorTreeModel)tree.getModel();
		List<TreePath> paths = new ArrayList<TreePath>();
		
		DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)selectedNodes.get(0).getParent();
		BaseEntity parentEntity = (BaseEntity)parentNode.getUserObject();

		// move the node down so that they stay in the same order
		for (int i=selectedNodes.size()-1; i>=0; --i) {
			// Undo walks last to first. From A C D B, D moves to B's index 3 giving A C B D, then
			// C moves to index 2 giving A B C D.
			DefaultMutableTreeNode node = selectedNodes.get(i);
			BaseEntity entity = (BaseEntity)node.getUserObject();

			// take the position of the next sibling
			DefaultMutableTreeNode sibling = node.getNextSibling();
			if (sibling != null) {
				// Removing the node shifts the following sibling down by one, so this index puts
				// the node just after it.
				int index = parentNode.getIndex(sibling);
				
				// insert the node
				if (parentEntity.removeChild(entity) && parentEntity.addChildAt(index, entity)) {
					// notify the JTree
					model.removeNodeFromParent(node);
					model.insertNodeInto(node, parentNode, index);					
					tree.selectNode(node);
					
					paths.add(new TreePath(node.getPath()));
				}						
			}
		}
		
		tree.expandPath(new TreePath(parentNode.getPath()));
		tree.selectPaths(paths.toArray(new TreePath[paths.size()]));

		if (isEnabled()) {
			getUndoManager().add(new PlotAreaHolder(getPlotArea()));
			getUndoManager().add(new CommandHolder(this));
		}
        
        refresh();
	}
}
