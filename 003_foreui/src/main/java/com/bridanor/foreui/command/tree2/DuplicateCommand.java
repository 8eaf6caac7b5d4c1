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

public class DuplicateCommand extends TreeCommand {

	/**
	 * The source nodes to copy.
	 */
	private List<DefaultMutableTreeNode> sourceNodes;
	
	/**
	 * The copied nodes.
	 */
	private List<DefaultMutableTreeNode> copiedNodes;

	/**
	 * The new parent node.
	 */
	private DefaultMutableTreeNode parentNode;

	/**
	 * Constructor.
	 * 
	 * @param parentNode Paste the copied nodes under this parent node.
	 */
	public DuplicateCommand(EntityTree tree, DefaultMutableTreeNode parentNode) {
		// Clones are made once here, so redo after an undo inserts the same node objects that undo
		// removes.
		super(tree);

		// copy nodes
		this.sourceNodes = filterTopNodes(tree.getSelectedNodes());
		this.copiedNodes = new ArrayList<DefaultMutableTreeNode>();
		for (DefaultMutableTreeNode sourceNode : sourceNodes) {
			copiedNodes.add(EntityTree.cloneNode(sourceNode));
		}
		
		this.parentNode = parentNode;
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("behavior.command.duplicate");
	}

	@Override
	public void redo() {
		// get the tree model
		BehaviorFilterModel model = (BehaviorFilterModel)tree.getModel();
		
		// refresh the treeSelectionPaths
		List<TreePath> treePaths = new ArrayList<TreePath>();
		
		// get the new parent entity
		BaseEntity newParentEntity = (BaseEntity)parentNode.getUserObject();
		
		// insert nodes at the proper locations
		int count = copiedNodes.size();
		for (int i = 0; i < count; i++) {
			DefaultMutableTreeNode cloneNode = copiedNodes.get(i);

			// branch cases are not duplicated
			if (cloneNode.getUserObject() instanceof BranchCase) {
				continue;
			}

			// add the clone entity
			BaseEntity cloneEntity = (BaseEntity)cloneNode.getUserObject();
			// Each clone is appended after the last child, e.g. at index 3 under 3 children. The
			// node is inserted only if the entity was added.
			if (newParentEntity.addChild(cloneEntity)) {
				// add the new node
				model.insertNodeInto(cloneNode,
						parentNode, parentNode.getChildCount());

				// expand to include the new node children
				tree.expandAll(cloneNode);

				// select the new node
				treePaths.add(new TreePath(cloneNode.getPath()));
			}
			
		}

		// expand to parentNode
		tree.expandPath(new TreePath(parentNode.getPath()));
		
		// update the treeSelectionPaths
		TreePath treePathArray[] = treePaths.toArray(new TreePath[copiedNodes.size()]);
		
		tree.selectPaths(treePathArray);
		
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
		
		// refresh the treeSelectionPaths
		List<TreePath> treePaths = new ArrayList<TreePath>();

		// get the new parent entity
		BaseEntity newParentEntity = (BaseEntity)parentNode.getUserObject();
		
		// remove all the nodes
		int count = copiedNodes.size();
		for (int i = 0; i < count; i++) {
			DefaultMutableTreeNode cloneNode = copiedNodes.get(i);

			// branch cases are not duplicated
			if (cloneNode.getUserObject() instanceof BranchCase) {
				continue;
			}
			
			// remove clone from the new parent entity
			BaseEntity cloneEntity = (BaseEntity)cloneNode.getUserObject();
			// The node is removed only if the entity removal succeeded.
			if (newParentEntity.removeChild(cloneEntity)) {
				// remove the new nodes
				model.removeNodeFromParent(cloneNode);

				// add the previous paths
				DefaultMutableTreeNode sourceNode = sourceNodes.get(i);
				treePaths.add(new TreePath(sourceNode.getPath()));
			}
		}
		
		// select the previous paths
		TreePath treePathArray[] = treePaths.toArray(new TreePath[sourceNodes.size()]);
		
		tree.selectPaths(treePathArray);
		
		if (isEnabled()) {
			// refresh arrows
			getCommandManager().fireEvent(new PlotAreaEvent(getPlotArea()));
			
			// refresh content
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

}
