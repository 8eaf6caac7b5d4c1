package com.bridanor.foreui.widget.tree.action;

import com.bridanor.foreui.data.behavior.flow.BaseBranch;
import com.bridanor.foreui.widget.tree.EntityTree;

import javax.swing.tree.DefaultMutableTreeNode;

public class ReplaceBranchAction extends BaseTreeAction
{
    private DefaultMutableTreeNode node;
    private BaseBranch             branch;

    public ReplaceBranchAction(EntityTree tree, DefaultMutableTreeNode node, BaseBranch branch)
    {
        super(tree);
        this.node = node;
        this.branch = branch;
    }

    /**
     * The order matters: children are synced while still attached, removed through the model, then
     * rebuilt from the new branch before the reload.
     */
    @Override
    public boolean execute()
    {
        // 1.sync all the children to the user object
        EntityTree.syncChildren(node);

        // 2.remove all the children from the original node
        while (model.getChildCount(node) > 0)
        {
            // Always index 0, because each removal shifts the remaining children down until none
            // are left.
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) model.getChild(node, 0);
            model.removeNodeFromParent(child);
        }

        // 3.change user object
        node.setUserObject(branch);

        // 4.rebuild nodes of children recursively
        EntityTree.buildTree(branch, node, model);

        // Finally
        model.reload(node);
        // The reload collapses the node's display, so it is re-expanded after the reload rather
        // than before.
        expandAll(node);

        return true;
    }
}
