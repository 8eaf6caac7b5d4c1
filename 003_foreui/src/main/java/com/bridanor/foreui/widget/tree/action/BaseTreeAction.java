/*
 * Base for tree actions: it keeps the tree and its model, and provides recursive expansion and a
 * filter that drops nested nodes from a selection. Subclasses change the tree through the model
 * field, so the tree receives the model's change events.
 */
package com.bridanor.foreui.widget.tree.action;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.widget.tree.EntityTree;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class BaseTreeAction implements TreeAction
{
    protected static final Log         log      = LogFactory.getLog(BaseTreeAction.class);
    protected static final LiveResourceBundle messages = GlobalEnv.getResourceBundle();

    protected EntityTree       tree;
    protected DefaultTreeModel model;

    public BaseTreeAction(EntityTree tree)
    {
        this.tree = tree;
        // The tree's model must be a DefaultTreeModel; any other model makes this cast throw.
        model = (DefaultTreeModel) tree.getModel();
    }

    /**
     * Expands the node's own path, then recurses into each child, parents before children.
     * Children that are not DefaultMutableTreeNode are skipped, and null is a no-op.
     */
    protected void expandAll(DefaultMutableTreeNode node)
    {
        if (node == null)
        {
            return;
        }

        tree.expandPath(new TreePath(node.getPath()));
        for (int i = 0; i < node.getChildCount(); i++)
        {
            TreeNode child = node.getChildAt(i);
            if (child instanceof DefaultMutableTreeNode)
            {
                expandAll((DefaultMutableTreeNode) child);
            }
        }
    }

    /**
     * Removes nodes that are descendants of nodes kept earlier in the list.
     *
     * @param nodes the list to filter (not modified)
     * @return a new list with nested (descendant) nodes removed
     */
    public static List<DefaultMutableTreeNode> removeNestedNodes(List<DefaultMutableTreeNode> nodes)
    {
        // Order decides the result: a node is dropped only if one of its ancestors was kept before
        // it. For [A, child-of-A] the result is [A]; for [child-of-A, A] both stay. Because only
        // parents are checked, a node listed twice stays twice.
        List<DefaultMutableTreeNode> result = new ArrayList<DefaultMutableTreeNode>();

        for (DefaultMutableTreeNode node : nodes)
        {
            // check if any ancestor of this node is already in the result list
            if (!hasAncestorIn(node, result))
            {
                result.add(node);
            }
        }

        return result;
    }

    /**
     * Walks up one parent at a time. At the root, getParent is null, the recursion receives null
     * and returns false.
     */
    private static boolean hasAncestorIn(DefaultMutableTreeNode node, List<DefaultMutableTreeNode> set)
    {
        if (node == null)
        {
            return false;
        }
        if (set.contains(node.getParent()))
        {
            return true;
        }
        return hasAncestorIn((DefaultMutableTreeNode) node.getParent(), set);
    }
}
