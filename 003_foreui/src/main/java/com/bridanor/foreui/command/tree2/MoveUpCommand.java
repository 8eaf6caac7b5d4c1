/*
 * Moves each selected top-level node one place up among its siblings and moves it back down on
 * undo. canMoveUp gates the action: it needs a non-empty selection with no BranchCase and a first
 * node that is not already first under its parent. redo and undo change the parent entity and the
 * Swing model in step, and both read the parent from the first node, so all nodes are taken to
 * share it.
 */
package com.bridanor.foreui.command.tree2;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.PlotAreaEvent;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.flow.BranchCase;
import com.bridanor.foreui.widget.tree.BehaviorFilterModel;
import com.bridanor.foreui.widget.tree.EntityTree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class MoveUpCommand extends TreeCommand {
    private List<DefaultMutableTreeNode> nodes;

    public MoveUpCommand(EntityTree tree) {
        super(tree);
        this.nodes = TreeCommand.filterTopNodes(tree.getSelectedNodes());
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("behavior.command.move.up");
    }

    public static boolean canMoveUp(EntityTree tree) {
        List<DefaultMutableTreeNode> nodes = TreeCommand.filterTopNodes(tree.getSelectedNodes());
        if (nodes.size() == 0) {
            return false;
        }
        for (DefaultMutableTreeNode node : nodes) {
            if (node.getUserObject() instanceof BranchCase) {
                return false; // can't move a branch case up
            }
        }
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)nodes.get(0).getParent();
        if (parentNode == null) {
            return false;
        }
        else {
            // Only the first node is checked, e.g. nodes at indexes 1 and 2 give true because
            // index 1 is above 0.
            return parentNode.getIndex((TreeNode)nodes.get(0)) > 0;
        }
    }

    @Override
    public void redo() {
        BehaviorFilterModel model = (BehaviorFilterModel)this.tree.getModel();
        List<TreePath> treePaths = new ArrayList<TreePath>();
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)nodes.get(0).getParent();
        BaseEntity parentEntity = (BaseEntity)parentNode.getUserObject();
        int size = this.nodes.size();
        for (int i = 0; i < size; i++) {
            DefaultMutableTreeNode node = this.nodes.get(i);
            BaseEntity entity = (BaseEntity)node.getUserObject();
            // The target index is where the previous sibling sits at this moment, after earlier
            // nodes have moved: in [A,B,C,D] with C then D, C takes B's index 1 giving [A,C,B,D],
            // then D takes B's new index 2 giving [A,C,D,B]. A node at index 0 has no previous
            // sibling and stays put.
            DefaultMutableTreeNode previousNode = node.getPreviousSibling();
            if (previousNode != null) {
                int index = parentNode.getIndex(previousNode);
                // Removing the node does not shift its previous sibling, so inserting at that
                // sibling's index places the node directly in front of it.
                if (parentEntity.removeChild(entity) && parentEntity.addChildAt(index, entity)) {
                    model.removeNodeFromParent(node);
                    model.insertNodeInto(node, parentNode, index);
                    tree.expandAll(node);
                    treePaths.add(new TreePath(node.getPath()));
                }
            }
            // else nothing to move
        }
        tree.expandPath(new TreePath(parentNode.getPath()));
        // Only nodes that actually moved are selected afterwards.
        tree.selectPaths(treePaths.toArray(new TreePath[treePaths.size()]));
        if (isEnabled()) {
            this.getCommandManager().fireEvent(new PlotAreaEvent(getPlotArea()));
            this.getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        BehaviorFilterModel model = (BehaviorFilterModel)this.tree.getModel();
        List<TreePath> treePaths = new ArrayList<TreePath>();
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)nodes.get(0).getParent();
        BaseEntity parentEntity = (BaseEntity)parentNode.getUserObject();
        // important: do from bottom to top
        for (int i = nodes.size() - 1; i >= 0; i--) {
            DefaultMutableTreeNode node = this.nodes.get(i);
            BaseEntity entity = (BaseEntity)node.getUserObject();
            DefaultMutableTreeNode nextNode = node.getNextSibling();
            if (nextNode != null) {
                // index is read each time since it changes after each move
                int index = parentNode.getIndex(nextNode);
                // The next sibling's index is read before the node is removed; removal shifts that
                // sibling one place left, so inserting at the old index puts the node just after
                // it.
                if (parentEntity.removeChild(entity) && parentEntity.addChildAt(index, entity)) {
                    model.removeNodeFromParent(node);
                    model.insertNodeInto(node, parentNode, index);
                    tree.expandAll(node);
                    treePaths.add(new TreePath(node.getPath()));
                }
            }
            // else nothing to move
        }
        tree.expandPath(new TreePath(parentNode.getPath()));
        tree.selectPaths(treePaths.toArray(new TreePath[treePaths.size()]));
        if (isEnabled()) {
            this.getCommandManager().fireEvent(new PlotAreaEvent(getPlotArea()));
            this.getCommandManager().fireEvent(new CommandEvent(this));
        }
    }
}
