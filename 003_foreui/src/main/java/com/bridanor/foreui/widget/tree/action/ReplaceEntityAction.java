/*
 * Swaps the entity held by an existing node for another one while keeping the node's children,
 * then refreshes and expands that subtree.
 */
package com.bridanor.foreui.widget.tree.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.widget.tree.EntityTree;

import javax.swing.tree.DefaultMutableTreeNode;

public class ReplaceEntityAction extends BaseTreeAction
{
    private DefaultMutableTreeNode node;
    private BaseEntity             entity;

    public ReplaceEntityAction(EntityTree tree, DefaultMutableTreeNode node, BaseEntity entity)
    {
        super(tree);
        this.node = node;
        this.entity = entity;
    }

    @Override
    public boolean execute()
    {
        node.setUserObject(entity);
        // setUserObject changes the node directly, bypassing the model, so reload is needed for
        // the tree to repaint the new entity.
        model.reload(node);
        expandAll(node);
        return true;
    }
}
