/*
 * Inserts the snapshot's cloneNodes() result as the last children of the target, in list order. It
 * calls onEntityPaste with the tree's plot on each inserted entity and all of its descendants,
 * then expands everything inserted. No canAcceptChild check is made before inserting.
 */
package com.bridanor.foreui.widget.tree.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.widget.tree.EntityTree;
import com.bridanor.foreui.widget.tree.NodeSnapshot;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Pastes nodes from the clipboard (NodeSnapshot) into the target node.
 * Calls onEntityPaste on pasted nodes and their descendants.
 */
public class PasteAction extends BaseTreeAction
{
    private DefaultMutableTreeNode target;

    public PasteAction(EntityTree tree, DefaultMutableTreeNode target)
    {
        super(tree);
        this.target = target;
    }

    @Override
    public boolean execute()
    {
        // An empty snapshot inserts nothing, but the target is still expanded and true is
        // returned.
        for (DefaultMutableTreeNode node : NodeSnapshot.getInstance().cloneNodes())
        {
            model.insertNodeInto(node, target, target.getChildCount());
            // Runs after insertion, visiting each parent before its children.
            applyPasteRecursive(node);
            expandAll(node);
        }
        tree.expandPath(new TreePath(target.getPath()));
        return true;
    }

    private void applyPasteRecursive(DefaultMutableTreeNode node)
    {
        ((BaseEntity) node.getUserObject()).onEntityPaste(tree.getPlot());
        int childCount = node.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            applyPasteRecursive((DefaultMutableTreeNode) node.getChildAt(i));
        }
    }
}
