/*
 * Adds a loop node as the last child of a given behavior tree node, then expands that parent and
 * selects and focuses the new node. The parent's entity decides through canAcceptChild whether the
 * loop is allowed. On refusal the error is logged, the tree is left unchanged and execute returns
 * false.
 */
package com.bridanor.foreui.widget.tree.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.flow.BaseLoop;
import com.bridanor.foreui.widget.tree.BehaviorTreeView;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class AddLoopAction extends AbstractTreeAction {

    private DefaultMutableTreeNode parentNode;
    private BaseLoop loop;

    public AddLoopAction(BehaviorTreeView tree, DefaultMutableTreeNode parentNode, BaseLoop loop) {
        super(tree);
        this.parentNode = parentNode;
        this.loop = loop;
    }

    @Override
    public boolean execute() {
        DefaultMutableTreeNode newLoopNode = new DefaultMutableTreeNode(loop);

        // check if the new node can be inserted into the target parent node.
        BaseEntity parentEntity = (BaseEntity) parentNode.getUserObject();
        // Checked before inserting, so a refused loop never reaches the tree model.
        if (!parentEntity.canAcceptChild(loop)) {
            String error_msg = "Parent node refuse the new loop node.";
            log.error(error_msg);
            return false;
        }

        // Inserting through the model rather than on the node directly lets the tree view hear
        // about the change in structure.
        model.insertNodeInto(newLoopNode, parentNode, parentNode.getChildCount());
        expandAll(parentNode);

        // select the new node and set the tree view focused
        tree.selectPath(new TreePath(newLoopNode.getPath()));
        tree.requestFocus();

        return true;
    }
}
