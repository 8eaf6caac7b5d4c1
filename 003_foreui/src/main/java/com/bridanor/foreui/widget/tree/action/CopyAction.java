package com.bridanor.foreui.widget.tree.action;

import com.bridanor.foreui.widget.tree.EntityTree;
import com.bridanor.foreui.widget.tree.NodeSnapshot;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Copies the given nodes to the clipboard (NodeSnapshot).
 * Nodes stay in the tree.
 */
public class CopyAction extends BaseTreeAction
{
    private List<DefaultMutableTreeNode> nodes;

    public CopyAction(EntityTree tree, List<DefaultMutableTreeNode> nodes)
    {
        super(tree);
        // Nested nodes are filtered out at construction, so each subtree goes into the snapshot
        // only once.
        this.nodes = removeNestedNodes(nodes);
    }

    @Override
    public boolean execute()
    {
        // Replaces any earlier snapshot. Returns true even when the list is empty.
        NodeSnapshot.getInstance().setNodes(nodes);
        return true;
    }
}
