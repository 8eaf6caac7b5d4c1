/*
 * Tree command that appends a node wrapping a loop as the last child of a given parent, but only
 * if the parent's entity accepts the loop, and then selects the new node.
 */
package com.bridanor.foreui.widget.tree.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.flow.BaseLoop;
import com.bridanor.foreui.widget.tree.EntityTree;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Appends a loop node to a parent node, if the parent accepts it, and selects it.
 */
public class AddLoopNodeCommand extends BaseTreeAction {

    private DefaultMutableTreeNode parentNode;
    private BaseLoop loop;

    public AddLoopNodeCommand(EntityTree tree, DefaultMutableTreeNode parentNode, BaseLoop loop) {
        super(tree);
        this.parentNode = parentNode;
        this.loop = loop;
    }

    @Override
    public boolean execute() {
        DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(loop);

        // The parent's user object must be a BaseEntity. Inserting at getChildCount places the
        // node last. When the loop is refused, an error is logged, the tree is left untouched and
        // execute returns false.
        if (((BaseEntity) parentNode.getUserObject()).canAcceptChild(loop)) {
            model.insertNodeInto(newNode, parentNode, parentNode.getChildCount());
            tree.expandPath(new TreePath(parentNode.getPath()));
            tree.selectPath(new TreePath(newNode.getPath()));
            tree.requestFocus();
            return true;
        }
        log.error("Parent node refuse the new loop node.");
        return false;
    }

}
