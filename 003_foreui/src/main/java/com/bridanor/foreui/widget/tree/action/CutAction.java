package com.bridanor.foreui.widget.tree.action;

import com.bridanor.foreui.widget.tree.EntityTree;
import com.bridanor.foreui.widget.tree.NodeSnapshot;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Cut operation: saves the given nodes as a snapshot for later paste
 * and removes them from the tree.
 */
public class CutAction extends BaseTreeAction
{
    private List<DefaultMutableTreeNode> nodes;

    public CutAction(EntityTree tree, List<DefaultMutableTreeNode> nodes)
    {
        super(tree);
        this.nodes = removeNestedNodes(nodes);
    }

    @Override
    public boolean execute()
    {
        // save snapshot, then remove the nodes from the tree
        NodeSnapshot.getInstance().setNodes(nodes);
        // The snapshot is set while the nodes are still attached. Nested filtering guarantees each
        // node still has a parent when it is removed.
        for (DefaultMutableTreeNode node : nodes)
        {
            model.removeNodeFromParent(node);
        }
        // The selection is cleared because every cut node has left the tree.
        tree.selectPath((TreePath) null);
        return true;
    }

}
