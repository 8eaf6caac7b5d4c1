/*
 * Pastes the clipboard's tree nodes under one parent node and updates the entity model and the
 * Swing tree model together, then removes them again on undo. The node copies are obtained once in
 * the constructor, so execute and undo act on the same node objects each time. After each change
 * the parent is expanded and either it or the pasted children are selected. The undo manager is
 * told when enabled, and refresh is called.
 */
package com.bridanor.foreui.command.behavior;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.PlotAreaHolder;
import com.bridanor.foreui.widget.behavior.BehaviorTreeModel;
import com.bridanor.foreui.widget.behavior.PlotArea;
import com.bridanor.foreui.widget.clipboard.ElementClipboard;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class PasteCommand extends BehaviorCommand {

	private DefaultMutableTreeNode parent;
	private List<DefaultMutableTreeNode> copiedNodes;
	
	public PasteCommand(PlotArea plotArea, DefaultMutableTreeNode parent) {
		super(plotArea);
		this.parent = parent;
		copiedNodes = ElementClipboard.getInstance().copyTreeNodes();
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("behavior.command.paste");
	}

	@Override
	public void execute() {
		BehaviorTreeModel model = (BehaviorTreeModel)tree.getModel();
	
		BaseEntity parentEntity = (BaseEntity)parent.getUserObject();
		
		List<TreePath> paths = new ArrayList<TreePath>();
		
		for (DefaultMutableTreeNode node : copiedNodes) {			
			BaseEntity entity = (BaseEntity)node.getUserObject();
			// A node is added only if the parent accepts it and the add succeeds, so rejected
			// nodes are neither inserted into the tree nor selected.
			if (parentEntity.canAcceptChild(entity) && parentEntity.addChild(entity)) { 
				// add the pasted node to the tree
				model.insertNodeInto(node, parent, parent.getChildCount());
				// Each pasted entity and all of its descendants are told of the paste, with the
				// tree's plot area, once the node is in the tree.
				pasteNode(node);
				
				tree.selectNode(node);
				paths.add(new TreePath(node.getPath()));
			}
		}

		tree.expandPath(new TreePath(parent.getPath()));
		tree.selectPaths(paths.toArray(new TreePath[copiedNodes.size()]));		
		
		if (isEnabled()) {
			getUndoManager().add(new PlotAreaHolder(getPlotArea()));
			getUndoManager().add(new CommandHolder(this));
		}
        
        refresh();
	}

	@Override
	public void undo() {
		BehaviorTreeModel model = (BehaviorTreeModel)tree.getModel();
		BaseEntity parentEntity = (BaseEntity)parent.getUserObject();

		for (DefaultMutableTreeNode node : copiedNodes) {			
			BaseEntity entity = (BaseEntity)node.getUserObject();
			// Tree nodes are removed only for entities that the parent reports as removed.
			if (parentEntity.removeChild(entity))
				model.removeNodeFromParent(node);
		}
		
		TreePath parentPath = new TreePath(parent.getPath()); 
		tree.expandPath(parentPath);
		tree.selectPath(parentPath);
		
		if (isEnabled()) {
			getUndoManager().add(new PlotAreaHolder(getPlotArea()));
			getUndoManager().add(new CommandHolder(this));
		}
        
        refresh();
	}

	/**
	 * Walks the subtree depth first and notifies a node before its children.
	 */
	private void pasteNode(DefaultMutableTreeNode node) {
		((BaseEntity)node.getUserObject()).onEntityPaste(tree.getPlotArea());
		for (int i=0, len=node.getChildCount(); i<len; i++)
			pasteNode((DefaultMutableTreeNode)node.getChildAt(i));
	}
}
