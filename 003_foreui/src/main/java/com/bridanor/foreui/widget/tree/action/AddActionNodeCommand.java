/*
 * Tree command that appends a node wrapping an action as the last child of a given parent, but
 * only if the parent's entity accepts that action as a child.
 */
package com.bridanor.foreui.widget.tree.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.BaseAction;
import com.bridanor.foreui.widget.tree.EntityTree;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Appends an action node to a parent node, if the parent accepts it.
 */
public class AddActionNodeCommand extends BaseTreeAction {

    private DefaultMutableTreeNode parentNode;
    private BaseAction action;

    public AddActionNodeCommand(EntityTree tree, DefaultMutableTreeNode parentNode, BaseAction action) {
        super(tree);
        this.parentNode = parentNode;
        this.action = action;
    }

    @Override
    public boolean execute() {
        DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(action);

        // The parent's user object must be a BaseEntity. When the action is accepted, the parent
        // path is expanded so the new node shows; the new node is not selected.
        if (((BaseEntity) parentNode.getUserObject()).canAcceptChild(action)) {
            model.insertNodeInto(newNode, parentNode, parentNode.getChildCount());
            tree.expandPath(new TreePath(parentNode.getPath()));
            tree.requestFocus();
            return true;
        }
        log.error("Parent node refuse the new action node.");
        return false;
    }

}
