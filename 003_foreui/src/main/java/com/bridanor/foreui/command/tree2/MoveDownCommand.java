/*
 * Moves the selected entities of an entity tree one place and back, keeping the behaviour model
 * and the tree nodes in step. The constructor captures the selection once, and canMoveDown judges
 * the current selection beforehand. Redo and undo both remove each child from the parent entity
 * and re-add it at the neighbour's index, then move the tree node to the same index through the
 * BehaviorFilterModel. Afterwards they expand the parent, select the moved nodes and, when
 * enabled, fire a PlotAreaEvent and a CommandEvent through the command manager.
 */
package com.bridanor.foreui.command.tree2;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.PlotAreaEvent;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.flow.BranchCase;
import com.bridanor.foreui.widget.tree.BehaviorFilterModel;
import com.bridanor.foreui.widget.tree.EntityTree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Moves each top-most selected node one place down among its siblings; undo moves each one place
 * up.
 */
public class MoveDownCommand extends TreeCommand {

	/**
	 * The source nodes.
	 */
	private List<DefaultMutableTreeNode> selectedNodes;
	
	/**
	 * The selection is captured here, so later redo and undo calls act on these nodes even if the
	 * tree's selection has changed since.
	 */
	public MoveDownCommand(EntityTree tree) {
		super(tree);
		this.selectedNodes = filterTopNodes(tree.getSelectedNodes());
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("behavior.command.move.down");
	}
	
	/**
	 * After the reversal, entry 0 is the last selected node. Only that node is tested against the
	 * end of its parent, and branch cases block the move.
	 */
	public static boolean canMoveDown(EntityTree tree) {
		List<DefaultMutableTreeNode> selectedNodes = 
				filterTopNodes(tree.getSelectedNodes());
		
		// reverse selected nodes
		Collections.reverse(selectedNodes);
		
		if (selectedNodes.size() == 0) {
			return false;
		}
		
		// One branch case anywhere in the selection blocks the whole move, not just that node.
		for (DefaultMutableTreeNode selectedNode : selectedNodes) {
			if (selectedNode.getUserObject() instanceof BranchCase) {
				return false;
			}
		}
		
		DefaultMutableTreeNode parentNode =
				(DefaultMutableTreeNode)selectedNodes.get(0).getParent();
		
		// A null parent means the root is selected, which has no siblings to move past.
		if (parentNode == null) {
			return false;
		}
		
		// True unless the node is already the last child, e.g. index 2 of 3 children fails.
		return parentNode.getIndex(selectedNodes.get(0)) < parentNode.getChildCount() - 1;
	}

	/**
	 * Assumes canMoveDown passed: the list must be non-empty, the first node must have a parent,
	 * and that parent's user object must be a BaseEntity, or the lookups below fail.
	 */
	@Override
	public void redo() {
		// get the tree model
		BehaviorFilterModel model = (BehaviorFilterModel)tree.getModel();
		
		// Only the parent of the first selected node is used for every node, so all selected nodes
		// are taken to be siblings of one parent.
		List<TreePath> treePaths = new ArrayList<TreePath>();
		
		// get parent node
		DefaultMutableTreeNode parentNode = 
				(DefaultMutableTreeNode)selectedNodes.get(0).getParent();
		
		// get the parent entity
		BaseEntity parentEntity = (BaseEntity)parentNode.getUserObject();

		// childSeq is always the neighbour's index read before that node moves; e.g. nodes at 1
		// and 2 with a sibling at 3 end at 2 and 3 with the sibling at 1.
		int childSeq;
		BaseEntity childEntity;
		DefaultMutableTreeNode childNode;
		DefaultMutableTreeNode nextSibling;
		
		// Runs from the last node upward so a lower node moves before the one above it. Forward
		// order would swap two adjacent selected nodes and then swap them back.
		for (int i = selectedNodes.size() - 1; i >= 0; i--) {
			// get child node
			childNode = selectedNodes.get(i);
			
			// get child entity
			childEntity = (BaseEntity)childNode.getUserObject();
			
			// get next sibling
			nextSibling = childNode.getNextSibling();
			// The last child has no next sibling and stays in place.
			if (nextSibling != null) {
				// get next sequence
				childSeq = parentNode.getIndex(nextSibling);
				
				// remove child from parent entity
				if (parentEntity.removeChild(childEntity)) {
					// add child at the proper location
					if (parentEntity.addChildAt(childSeq, childEntity)) {
						// move the node
						model.removeNodeFromParent(childNode);
						// The index was read before removal. A node at 2 with its sibling at 3 is
						// removed, then inserted at 3, which now falls after that sibling. The
						// tree node moves only if both entity calls succeed.
						model.insertNodeInto(childNode, parentNode, childSeq);
						
						// expand downward
						tree.expandAll(childNode);
						// Only nodes that actually moved are collected, so a node already last, or
						// one whose entity calls failed, drops out of the new selection.
						treePaths.add(new TreePath(childNode.getPath()));
					}
				}
			}
		}
		
		// expand to parent node
		tree.expandPath(new TreePath(parentNode.getPath()));
		
		// update the treeSelectionPaths
		TreePath treePathArray[] = treePaths.toArray(new TreePath[treePaths.size()]);
		
		// The selection becomes the moved nodes' new paths.
		tree.selectPaths(treePathArray);

		// Refresh events are sent only when this command is enabled.
		if (isEnabled()) {
			// refresh arrows
			getCommandManager().fireEvent(new PlotAreaEvent(getPlotArea()));
			
			// refresh content
			getCommandManager().fireEvent(new CommandEvent(this));
		}	
	}

	@Override
	public void undo() {
		// get the tree model
		BehaviorFilterModel model = (BehaviorFilterModel)tree.getModel();
		
		List<TreePath> treePaths = new ArrayList<TreePath>();
		
		// get parent node
		DefaultMutableTreeNode parentNode = 
				(DefaultMutableTreeNode)selectedNodes.get(0).getParent();
		
		// get the parent entity
		BaseEntity parentEntity = (BaseEntity)parentNode.getUserObject();

		int childSeq;
		BaseEntity childEntity;
		DefaultMutableTreeNode childNode;
		DefaultMutableTreeNode previousSibling;
		
		// Undo works on the same nodes, which redo left one place lower; e.g. nodes at 2 and 3
		// move to 1 and then 2, which restores the order.
		int count = selectedNodes.size();
		// Runs top to bottom so an upper node moves up before the one below it takes its place.
		for (int i = 0; i < count; i++) {
			// get child node
			childNode = selectedNodes.get(i);
			
			// get child entity
			childEntity = (BaseEntity)childNode.getUserObject();
			
			// get previous sibling
			previousSibling = childNode.getPreviousSibling();
			// The first child has no previous sibling and stays in place.
			if (previousSibling != null) {
				// get previous sequence
				childSeq = parentNode.getIndex(previousSibling);
				
				// remove child from parent entity
				if (parentEntity.removeChild(childEntity)) {
					// add child at the proper location				
					if (parentEntity.addChildAt(childSeq, childEntity)) {
						// move the node
						model.removeNodeFromParent(childNode);
						// A node at 3 with its sibling at 2 is removed, then inserted at 2, ahead
						// of that sibling.
						model.insertNodeInto(childNode, parentNode, childSeq);
						
						// expand downward
						tree.expandAll(childNode);
						// As in redo, a node that stayed in place is left out of the new
						// selection.
						treePaths.add(new TreePath(childNode.getPath()));
					}
				}
			}
		}
		
		// expand to parent node
		tree.expandPath(new TreePath(parentNode.getPath()));
		
		// update the treeSelectionPaths
		TreePath treePathArray[] = treePaths.toArray(new TreePath[treePaths.size()]);
		
		tree.selectPaths(treePathArray);

		// Same two refresh events as redo, so listeners treat both directions alike.
		if (isEnabled()) {
			// refresh arrows
			getCommandManager().fireEvent(new PlotAreaEvent(getPlotArea()));
			
			// refresh content
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

}
