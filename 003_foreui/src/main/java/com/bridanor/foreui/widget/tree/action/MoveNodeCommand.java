package com.bridanor.foreui.widget.tree.action;

import com.bridanor.foreui.data.behavior.flow.BranchCase;
import com.bridanor.foreui.widget.tree.EntityTree;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Moves a node to the end of a new parent node. Branch cases are never moved.
 */
public class MoveNodeCommand extends BaseTreeAction {

    private DefaultMutableTreeNode movedNode;
    private DefaultMutableTreeNode newParent;

    public MoveNodeCommand(EntityTree tree, DefaultMutableTreeNode movedNode, DefaultMutableTreeNode newParent) {
        super(tree);
        this.movedNode = movedNode;
        this.newParent = newParent;
    }

    @Override
    public boolean execute() {
        // Branch cases never move, and a null parent, the node itself or one of its descendants
        // leaves the tree unchanged; in these cases this returns false.
        if (!(movedNode.getUserObject() instanceof BranchCase) && newParent != null && !movedNode.isNodeDescendant(newParent)) {
            // The node is removed before the child count is read, so moving it under its current
            // parent places it last.
            model.removeNodeFromParent(movedNode);
            model.insertNodeInto(movedNode, newParent, newParent.getChildCount());
            expandAll(movedNode);
            tree.expandPath(new TreePath(newParent.getPath()));
            tree.setSelectionPath(new TreePath(movedNode.getPath()));
            return true;
        }
        return false;
    }

}
