package com.bridanor.foreui.widget.tree.action;

import com.bridanor.foreui.data.behavior.flow.BranchCase;
import com.bridanor.foreui.widget.tree.EntityTree;
import com.bridanor.foreui.widget.tree.NodeSnapshot;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Inserts a clone of a node into another node as its last child
 * and selects the inserted clone.
 */
public class MoveIntoAction extends BaseTreeAction
{
    private DefaultMutableTreeNode node;
    private DefaultMutableTreeNode targetParent;

    public MoveIntoAction(EntityTree tree, DefaultMutableTreeNode node, DefaultMutableTreeNode targetParent)
    {
        super(tree);
        this.node = node;
        this.targetParent = targetParent;
    }

    @Override
    public boolean execute()
    {
        // BranchCase nodes never move. A null target returns false with no change.
        if (node.getUserObject() instanceof BranchCase || targetParent == null)
        {
            return false;
        }
        // clone the node and sync children to user object
        DefaultMutableTreeNode cloned = NodeSnapshot.cloneNode(node);
        // Runs on the clone before insertion. The original node is not removed by this action.
        EntityTree.syncChildren(cloned);
        // insert clone at target
        model.insertNodeInto(cloned, targetParent, targetParent.getChildCount());
        // expand target and select cloned node
        tree.expandPath(new TreePath(targetParent.getPath()));
        // Selects with setSelectionPath, unlike the other actions, which use selectPath.
        tree.setSelectionPath(new TreePath(cloned.getPath()));
        return true;
    }

}
