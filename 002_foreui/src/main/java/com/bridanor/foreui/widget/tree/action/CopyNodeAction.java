/*
 * Copies a behavior tree node under another node as its last child, expands the target and selects
 * the copy. A branch case source or a null target makes execute return false before anything
 * changes.
 */
package com.bridanor.foreui.widget.tree.action;

import com.bridanor.foreui.data.behavior.flow.BranchCase;
import com.bridanor.foreui.widget.tree.TreeClipboard;
import com.bridanor.foreui.widget.tree.BehaviorTreeView;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class CopyNodeAction extends AbstractTreeAction {

    private DefaultMutableTreeNode sourceNode;
    private DefaultMutableTreeNode targetParent;

    public CopyNodeAction(BehaviorTreeView tree, DefaultMutableTreeNode sourceNode, DefaultMutableTreeNode targetParent) {
        super(tree);
        this.sourceNode = sourceNode;
        this.targetParent = targetParent;
    }

    public boolean execute() {
        if (sourceNode.getUserObject() instanceof BranchCase ||
                targetParent == null) {
            return false;
        }

        // The clone goes through syncChildrenFromNodes before it is inserted, so that step runs
        // while the copy is not yet part of the model.
        DefaultMutableTreeNode copy = TreeClipboard.cloneNode(sourceNode);
        BehaviorTreeView.syncChildrenFromNodes(copy);
        model.insertNodeInto(copy, targetParent, targetParent.getChildCount());
        expandAll(targetParent);
        // The copy is selected but, unlike in AddLoopAction, focus is not requested.
        tree.setSelectionPath(new TreePath(copy.getPath()));
        return true;
    }
}
