/*
 * Duplicates the selected behavior tree nodes under a target node, adding each copy both to the
 * target's entity and to the tree model. Copies are made once in the constructor, so every execute
 * and undo works on the same node objects, and undo selects the originals again. Both directions
 * record the plot area and this command on the undo manager when enabled, then refresh the tree.
 */
package com.bridanor.foreui.command.behavior;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.flow.BranchCase;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.PlotAreaHolder;
import com.bridanor.foreui.widget.BehaviorTreeWidget;
import com.bridanor.foreui.widget.BehaviorTreeWidget.BehaviorTreeModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class DuplicateCommand extends PlotTreeCommand {

    private List<DefaultMutableTreeNode> nodes;
    private List<DefaultMutableTreeNode> pathNodes;
    private DefaultMutableTreeNode targetNode;

    public DuplicateCommand(BehaviorTreeWidget.BehaviorTree tree, DefaultMutableTreeNode targetNode) {
        super(tree);
        // For a selection of A, A's child B and C, this keeps A and C, so B is copied once inside
        // A's copy.
        nodes = removeDescendants(tree.getSelectedNodes());
        pathNodes = new ArrayList<DefaultMutableTreeNode>();
        for (DefaultMutableTreeNode node : nodes) {
            // pathNodes stays index-aligned with nodes; undo relies on this to select the original
            // at the same index.
            pathNodes.add(BehaviorTreeWidget.BehaviorTree.copyNode(node));
        }
        this.targetNode = targetNode;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("behavior.command.duplicate");
    }

    @Override
    public void execute() {
        BehaviorTreeModel model = (BehaviorTreeModel) tree.getModel();
        List<TreePath> list = new ArrayList<TreePath>();
        BaseEntity entity = (BaseEntity)targetNode.getUserObject();
        int size = pathNodes.size();
        DefaultMutableTreeNode node;
        for (int i = 0; i < size; i++) {
            node = pathNodes.get(i);
            // Branch case copies are never attached or removed here, in execute or in undo.
            if (node.getUserObject() instanceof BranchCase) {
                continue;
            }

            // Only copies that the target entity accepts are inserted, appended after its existing
            // children, and selected.
            if (entity.addChild((BaseEntity) node.getUserObject())) {
                model.insertNodeInto(node, targetNode, targetNode.getChildCount());
                tree.refreshNode(node);

                list.add(new TreePath(node.getPath()));
            }
        }

        tree.expandPath(new TreePath(targetNode.getPath()));
        tree.selectPaths(list.toArray(new TreePath[pathNodes.size()]));

        if (isEnabled()) {
            getUndoManager().add(new PlotAreaHolder(getPlotArea()));
            getUndoManager().add(new CommandHolder(this));
        }
        refresh();
    }

    @Override
    public void undo() {
        BehaviorTreeModel model = (BehaviorTreeModel) tree.getModel();
        List<TreePath> list = new ArrayList<TreePath>();
        BaseEntity entity = (BaseEntity) targetNode.getUserObject();
        int size = pathNodes.size();
        DefaultMutableTreeNode node;
        for (int i = 0; i < size; i++) {
            node = pathNodes.get(i);
            if (node.getUserObject() instanceof BranchCase) {
                continue;
            }

            if (entity.removeChild((BaseEntity) node.getUserObject())) {
                model.removeNodeFromParent(node);

                // Switches to the original node at the same index, so that node, not the removed
                // copy, is selected.
                node = nodes.get(i);
                list.add(new TreePath(node.getPath()));
            }
        }

        tree.selectPaths(list.toArray(new TreePath[nodes.size()]));

        if (isEnabled()) {
            getUndoManager().add(new PlotAreaHolder(getPlotArea()));
            getUndoManager().add(new CommandHolder(this));
        }
        refresh();
    }
}
