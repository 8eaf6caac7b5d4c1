package com.bridanor.foreui.widget.tree.action;

import com.bridanor.foreui.data.behavior.flow.BranchCase;
import com.bridanor.foreui.widget.tree.EntityTree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Moves the given nodes down by one position among their siblings.
 * Nested (descendant) nodes are removed before processing, and the nodes
 * are processed in reverse order. Nodes without a next sibling stay in place.
 */
public class MoveDownAction extends BaseTreeAction
{
    private List<DefaultMutableTreeNode> nodes;

    public MoveDownAction(EntityTree tree, List<DefaultMutableTreeNode> nodes)
    {
        super(tree);
        this.nodes = removeNestedNodes(nodes);
        // The list is reversed so the lowest node moves first, which assumes the input runs top to
        // bottom. With siblings A,B,C and A,B given, the order B then A gives C,A,B. Without the
        // reversal, A and B would swap twice and end as A,B,C.
        Collections.reverse(this.nodes);
    }

    /**
     * Returns true if the nodes (after nested removal) can be moved down:
     * none of them are BranchCase nodes, and the last node of the list
     * is not the last child of its parent.
     */
    public static boolean canMoveDown(EntityTree tree, List<DefaultMutableTreeNode> nodes)
    {
        List<DefaultMutableTreeNode> filtered = removeNestedNodes(nodes);
        // After reversing, only the first entry (the last input node) is checked for a next
        // sibling. A node with no parent, such as the root, returns false.
        Collections.reverse(filtered);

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
        DefaultMutableTreeNode parent = ((DefaultMutableTreeNode) filtered.get(0).getParent());
        if (parent == null)
        {
            return false;
        }
        return parent.getIndex(filtered.get(0)) < parent.getChildCount() - 1;
    }

    @Override
    public boolean execute()
    {
        List<TreePath> scrollPath = new ArrayList<TreePath>();
        for (DefaultMutableTreeNode node : nodes)
        {

            DefaultMutableTreeNode next = node.getNextSibling();
            if (next != null)
            {
                DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();

                // The index is taken before removal. Removing the node shifts next up by one, so
                // inserting at the old index places the node right after next. Example: node at 1,
                // next at 2 gives next at 1 and node at 2.
                int nextIndex = parent.getIndex(next);

                model.removeNodeFromParent(node);
                model.insertNodeInto(node, parent, nextIndex);

                // Removal drops the expanded state of the subtree, so it is restored here.
                expandAll(node);
                tree.expandPath(new TreePath(parent.getPath()));
            }
            // Nodes that did not move are added too, so the whole set stays selected.
            scrollPath.add(new TreePath(node.getPath()));
        }
        tree.selectPaths(scrollPath.toArray(new TreePath[scrollPath.size()]));
        return true;
    }
}
