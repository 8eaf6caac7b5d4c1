/*
 * Deletes the selected behavior-tree nodes from both the entity model and the Swing tree model,
 * and on undo reinserts them at their recorded positions. The constructor takes a snapshot of each
 * node's parent and child index. Execute and undo walk these parallel lists, change the entity
 * first and touch the tree model only if that succeeds, and then move the selection. BranchCase
 * nodes are skipped in both directions.
 */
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
import javax.swing.tree.TreePath;

public class DeleteCommand extends BehaviorCommand {

	/**
	 * The lists parents, nodes and childIndexes run in parallel: entry i holds node i, its parent
	 * and its index under that parent, all recorded before any deletion.
	 */
	private List<DefaultMutableTreeNode> parents;
	private List<DefaultMutableTreeNode> nodes;
	private List<Integer> childIndexes;

	public DeleteCommand(PlotArea plotArea) {
		super(plotArea);
		nodes = removeDescendants(plotArea.getSelectedNodes());
		
		this.parents = new ArrayList<DefaultMutableTreeNode>();
		childIndexes = new ArrayList<Integer>();
		
		for (DefaultMutableTreeNode node : nodes) {
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
			parents.add(parent);
			childIndexes.add(parent.getIndex(node));			
		}
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("behavior.command.delete");
	}

	/**
	 * Returns true if all nodes can be deleted.
	 */
	public static boolean canDelete(PlotArea plotArea, List<DefaultMutableTreeNode> nodes) {
		nodes = removeDescendants(nodes);
		
		// 0 selected nodes.
		if (nodes.size() == 0)
			return false;
		
		// any of the nodes is a BranchCase
		for (DefaultMutableTreeNode node : nodes) {
			if (node.getUserObject() instanceof BranchCase)
				return false;
		}
		
		return true; 
	}
	
	@Override
	public void execute() {
		BehaviorTreeModel model = (BehaviorTreeModel)tree.getModel();
		
		for (int i=0, len=nodes.size(); i<len; ++i) {
			DefaultMutableTreeNode node = nodes.get(i);
			DefaultMutableTreeNode parentNode = parents.get(i);
			
			BaseEntity parentEntity = (BaseEntity)parentNode.getUserObject();
			if (!(node.getUserObject() instanceof BranchCase)) {
				// The tree node is removed only when the parent entity reports the child as
				// removed, which keeps the two models in step, and any exception from the tree
				// model is caught and ignored.
				if (parentEntity.removeChild((BaseEntity)node.getUserObject())) {
					// notify the JTree
					try {
						model.removeNodeFromParent(node);
					} catch (Exception e) {
					}
				}
			}
			// Selects the parent after each removal, but a root parent clears the selection
			// instead, because a null path is passed.
			tree.selectPath(parentNode.isRoot() ? null : new TreePath(parentNode.getPath()));
		}	
		
        if (isEnabled()) {
            getUndoManager().add(new PlotAreaHolder(getPlotArea()));
            getUndoManager().add(new CommandHolder(this));
        }
	}
	
	@Override
	public void undo() {
		BehaviorTreeModel model = (BehaviorTreeModel)tree.getModel();
		List<TreePath> paths = new ArrayList<TreePath>();
		
		for (int i=0, len=nodes.size(); i<len; ++i) {
			DefaultMutableTreeNode node = nodes.get(i);
			DefaultMutableTreeNode parentNode = parents.get(i);
			
			BaseEntity parentEntity = (BaseEntity)parentNode.getUserObject();
			if (!(node.getUserObject() instanceof BranchCase)) {
				BaseEntity childEntity = (BaseEntity)node.getUserObject();
				int childIndex = childIndexes.get(i);
				
				// The indexes were recorded before any deletion, so reinserting in list order
				// restores the positions when siblings are listed by ascending index. For example,
				// removing B (1) and D (3) from A,B,C,D leaves A,C; inserting B at 1 gives A,B,C,
				// then D at 3 gives A,B,C,D.
				if (parentEntity.addChildAt(childIndex, childEntity)) {
					// notify the JTree					
					model.insertNodeInto(node, parentNode, childIndex);
					paths.add(new TreePath(node.getPath()));
				}
			}
			tree.selectNode(parentNode);
		}
		
		// Replaces the selection of each parent, made inside the loop, with one selection of every
		// node that was reinserted.
		tree.selectPaths(paths.toArray(new TreePath[nodes.size()]));
		
        if (isEnabled()) {
            getUndoManager().add(new PlotAreaHolder(getPlotArea()));
            getUndoManager().add(new CommandHolder(this));
        }
	}
}
