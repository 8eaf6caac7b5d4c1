/*
 * Tree command that moves each given node one slot up among its siblings and then reselects them;
 * canMoveUp tells callers whether the move is allowed.
 */
package com.bridanor.foreui.widget.tree.action;

import com.bridanor.foreui.data.behavior.flow.BranchCase;
import com.bridanor.foreui.widget.tree.EntityTree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Moves each of the given nodes one place up among its siblings.
 */
public class MoveNodeUpCommand extends BaseTreeAction {

    private List<DefaultMutableTreeNode> nodes;

    public MoveNodeUpCommand(EntityTree tree, List<DefaultMutableTreeNode> nodes) {
        super(tree);

        this.nodes = removeNestedNodes(nodes);
    }

    public static boolean canMoveUp(EntityTree tree, List<DefaultMutableTreeNode> selectedNodes) {
        // An empty list, any branch case, a first node with no parent, or a first node already at
        // index 0 makes the move unavailable. Only the first node's position is checked.
        selectedNodes = removeNestedNodes(selectedNodes);

        if (selectedNodes.size() == 0) {
            return false;
        }

        for (DefaultMutableTreeNode node : selectedNodes) {
            if (node.getUserObject() instanceof BranchCase) {
                return false;
            }
        }
        
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) selectedNodes.get(0).getParent();
        if (parent == null) {
            return false;
        }
        return parent.getIndex(selectedNodes.get(0)) > 0;
    }

    @Override
    public boolean execute() {
        List<TreePath> newSelections = new ArrayList<TreePath>();

        // Nodes move in list order, each taking its previous sibling's index. For example, with
        // children A, B, C and the list B, C, B goes to A's index, giving B, A, C; then C goes
        // before A, giving B, C, A. A first child stays put but is still reselected, and execute
        // always returns true.
        for (DefaultMutableTreeNode node : nodes) {
            DefaultMutableTreeNode prev = node.getPreviousSibling();
            if (prev != null) {
                DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
                int index = parent.getIndex(prev);
                model.removeNodeFromParent(node);
                model.insertNodeInto(node, parent, index);
                expandAll(node);
                tree.expandPath(new TreePath(parent.getPath()));
            }
            newSelections.add(new TreePath(node.getPath()));
        }

        tree.selectPaths(newSelections.toArray(new TreePath[newSelections.size()]));
        return true;
    }

}
