/*
 * Asks the user to confirm, then removes the given nodes from the model. The constructor drops
 * nested nodes so a node inside another deleted node is not removed a second time. BranchCase
 * nodes are skipped. canDelete is a static precheck that repeats the same filtering; after each
 * removal the removed node's parent is selected, so the last removed node's parent ends up
 * selected.
 */
package com.bridanor.foreui.widget.tree.action;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.behavior.flow.BranchCase;
import com.bridanor.foreui.widget.enhance.AlwaysOnTopSafeOptionPane;
import com.bridanor.foreui.widget.tree.EntityTree;

import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Deletes the given nodes from the tree.
 * Nodes whose ancestor appears earlier in the input list are skipped.
 * BranchCase nodes are never deleted.
 */
public class DeleteNodesAction extends BaseTreeAction
{
    private List<DefaultMutableTreeNode> nodes;

    public DeleteNodesAction(EntityTree tree, List<DefaultMutableTreeNode> nodes)
    {
        super(tree);
        this.nodes = removeNestedNodes(nodes);
    }

    /**
     * Returns true if all nodes (after nested removal) can be deleted:
     * none of them are BranchCase nodes.
     */
    public static boolean canDelete(EntityTree tree, List<DefaultMutableTreeNode> nodes)
    {
        List<DefaultMutableTreeNode> filtered = removeNestedNodes(nodes);
        // An empty list, or one that filters down to nothing, cannot be deleted.
        if (filtered.size() == 0)
        {
            return false;
        }
        for (DefaultMutableTreeNode node : filtered)
        {
            if (node.getUserObject() instanceof BranchCase)
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean execute()
    {
        // The dialog is modal. Answering No or closing it returns a value other than YES_OPTION,
        // so execute returns false and leaves the tree unchanged.
        int confirm = AlwaysOnTopSafeOptionPane.showConfirmDialog(MainApp.mainFrame,
                messages.getString("behavior.edit.dialog.button.remove.warn"),
                messages.getString("global.title.confirm"), JOptionPane.YES_NO_OPTION);
        if (confirm == JOptionPane.YES_OPTION)
        {
            for (DefaultMutableTreeNode node : nodes)
            {
                if (!(node.getUserObject() instanceof BranchCase))
                {
                    // The parent is captured first because removeNodeFromParent detaches the node,
                    // after which getParent no longer gives it.
                    DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
                    model.removeNodeFromParent(node);
                    tree.selectPath(new TreePath(parent.getPath()));
                }
            }
            // Returns true once confirmed, even if every node was a BranchCase and nothing was
            // removed.
            return true;
        }
        return false;
    }
}
