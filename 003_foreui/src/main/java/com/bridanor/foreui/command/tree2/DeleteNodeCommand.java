/*
 * Undoable removal of the tree's selected nodes, together with their entities from the parent
 * entities. The constructor snapshots the nodes returned by filterTopNodes, and for each one its
 * parent and index, in three parallel lists that share one position per node. Redo removes the
 * nodes in that order, and undo reinserts them in that order at the saved indexes. Nodes holding a
 * BranchCase are never removed, and canDelete lets callers refuse such a selection beforehand.
 * Each direction fires a PlotAreaEvent, then a CommandEvent, when enabled.
 */
package com.bridanor.foreui.command.tree2;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.PlotAreaEvent;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.flow.BranchCase;
import com.bridanor.foreui.widget.tree.BehaviorFilterModel;
import com.bridanor.foreui.widget.tree.EntityTree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class DeleteNodeCommand extends TreeCommand {

	private List<DefaultMutableTreeNode> nodes;
	private List<DefaultMutableTreeNode> parentNodes;
	private List<Integer> indexes;

	public DeleteNodeCommand(EntityTree tree) {
		super(tree);
		// Parents and indexes are read here, before anything is removed, so undo can put each node
		// back where it was; every selected node must have a parent or getIndex fails.
		nodes=filterTopNodes(tree.getSelectedNodes());
		parentNodes=new ArrayList<DefaultMutableTreeNode>();
		indexes=new ArrayList<Integer>();
		for(DefaultMutableTreeNode node : nodes){
			DefaultMutableTreeNode parentNode=(DefaultMutableTreeNode)node.getParent();
			parentNodes.add(parentNode);
			indexes.add(parentNode.getIndex(node));
		}
	}
	
	@Override
	public String getDescription() {
		return resourceBundle.getString("behavior.command.delete");
	}
	
	/**
	 * Returns false when filtering leaves no node or when any remaining node holds a BranchCase,
	 * so an empty selection cannot be deleted.
	 */
	public static boolean canDelete(EntityTree tree,List<DefaultMutableTreeNode> nodes){
		nodes=filterTopNodes(nodes);
		if(nodes.size()==0)return false;
		for(DefaultMutableTreeNode node : nodes){
			if(node.getUserObject() instanceof BranchCase)return false;
		}
		return true;
	}

	@Override
	public void redo() {
		BehaviorFilterModel model=(BehaviorFilterModel)tree.getModel();
		for(int nodeI=0,nodeSize=nodes.size();nodeI<nodeSize;nodeI++){
			DefaultMutableTreeNode node=nodes.get(nodeI);
			DefaultMutableTreeNode parentNode=parentNodes.get(nodeI);
			BaseEntity parentEntity=(BaseEntity) parentNode.getUserObject();
			if(!(node.getUserObject() instanceof BranchCase)){
				// The tree node is removed only when the entity removal reports success, and any
				// exception from the model is discarded, so the entity change stands even if the
				// view update fails.
				if(parentEntity.removeChild((BaseEntity) node.getUserObject())){
					try{
						model.removeNodeFromParent(node);
					}catch(Exception e){
					}
				}
			}
			// Selection moves to the parent, or is cleared when the parent is the root; with
			// several nodes, the last node's parent ends up selected.
			tree.selectPath(parentNode.isRoot()?null:new TreePath(parentNode.getPath()));
		}
		// 转发
		if(isEnabled()){
			getCommandManager().fireEvent(new PlotAreaEvent(getPlotArea()));
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public void undo() {
		BehaviorFilterModel model=(BehaviorFilterModel)tree.getModel();
		List<TreePath> paths=new ArrayList<TreePath>();
		for(int nodeI=0,nodeSize=nodes.size();nodeI<nodeSize;nodeI++){
			DefaultMutableTreeNode node=nodes.get(nodeI);
			DefaultMutableTreeNode parentNode=parentNodes.get(nodeI);
			BaseEntity parentEntity=(BaseEntity) parentNode.getUserObject();
			if(!(node.getUserObject() instanceof BranchCase)){
				BaseEntity entity=(BaseEntity)node.getUserObject();
				int index=indexes.get(nodeI);
				// Indexes were taken before any removal, so positions come out right when a
				// parent's nodes are listed in ascending index order: with children A,B,C,D,E and
				// B(1), D(3) deleted, inserting B at 1 then D at 3 rebuilds A,B,C,D,E.
				if(parentEntity.addChildAt(index,entity)){
					model.insertNodeInto(node, parentNode, index);
					paths.add(new TreePath(node.getPath()));
				}
			}
			tree.expandAll(parentNode);
		}
		tree.selectPaths(paths.toArray(new TreePath[nodes.size()]));
		// 转发
		if(isEnabled()){
			getCommandManager().fireEvent(new PlotAreaEvent(getPlotArea()));
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}
}
