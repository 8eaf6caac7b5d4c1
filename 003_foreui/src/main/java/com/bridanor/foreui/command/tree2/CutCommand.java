package com.bridanor.foreui.command.tree2;

import com.bridanor.foreui.widget.clipboard.ElementClipboard;
import com.bridanor.foreui.widget.tree.EntityTree;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class CutCommand extends TreeCommand {

	/**
	 * The cut nodes.
	 */
	private List<DefaultMutableTreeNode> cutNodes;
	
	/**
	 * The previous clipboard content.
	 */
	private List<DefaultMutableTreeNode> previousClipboard;
	
	/**
	 * The object to remove the nodes.
	 */
	private DeleteNodeCommand removeCommand;

	public CutCommand(EntityTree tree) {
		super(tree);
		// Only top-most selected nodes go to the clipboard, so descendants are not stored twice.
		this.cutNodes = filterTopNodes(tree.getSelectedNodes());
		// The clipboard content at construction is what undo puts back.
		this.previousClipboard = ElementClipboard.getInstance().takeTreeNodes();
		// Created once so that redo and undo act on the same removal.
		this.removeCommand = new DeleteNodeCommand(tree);
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("behavior.command.cut");
	}
	
	@Override
	public void redo() {
		// put the cut nodes in the clipboard
		ElementClipboard.getInstance().setTreeNodes(cutNodes);

		// remove the cut nodes from the tree
		removeCommand.setCommandManager(getCommandManager());
		removeCommand.redo();
		
		// unselect tree
		tree.selectPath(null);
	}
	
	@Override
	public void undo() {
		// put previous clipboard back in
		ElementClipboard.getInstance().setTreeNodes(previousClipboard);
		
		// add back in the cut nodes
		removeCommand.setCommandManager(getCommandManager());
		removeCommand.undo();
	}

}
