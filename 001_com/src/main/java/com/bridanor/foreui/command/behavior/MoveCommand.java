/*
 * Moves the selected behavior-tree nodes under another parent, keeping each BaseEntity's child
 * list and the Swing tree model in step. The constructor fixes the nodes, their common source
 * parent and their starting indexes. execute appends each node to the target, and undo puts each
 * one back at its recorded index. After either one, the command is pushed to the undo manager with
 * a plot-area holder when enabled, and the view is refreshed.
 */
package com.bridanor.foreui.command.behavior;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.flow.BranchCase;
import com.bridanor.foreui.widget.BehaviorTreeWidget.BehaviorTree;
import com.bridanor.foreui.widget.BehaviorTreeWidget.BehaviorTreeModel;
import com.bridanor.foreui.event.PlotAreaHolder;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * 移动行为树节点
 */
public class MoveCommand extends BehaviorTreeCommand {

    /**
     * Selected nodes as returned by removeDescendants, fixed at construction so that undo acts on
     * the same nodes as execute.
     */
    private List<DefaultMutableTreeNode> movingNodes;
    private DefaultMutableTreeNode sourceParent;
    private DefaultMutableTreeNode targetParent;
    /**
     * Parallel to movingNodes: entry i is the position node i had under sourceParent before any
     * move.
     */
    private List<Integer> originalIndexes;

    /**
     * 移动行为树节点并关联撤销
     *
     * @param tree      行为树对象
     * @param newParent 要移动到的目标节点
     */
    public MoveCommand(BehaviorTree tree, DefaultMutableTreeNode newParent) {
        super(tree);
        movingNodes = removeDescendants(tree.getSelectedNodes());
        originalIndexes = new ArrayList<Integer>();
        for (DefaultMutableTreeNode node : movingNodes) {
            // The source parent is taken from the first node only, so every recorded index is
            // measured against that one parent.
            if (sourceParent == null) {
                sourceParent = (DefaultMutableTreeNode) node.getParent();
            }
            // Indexes are read before anything moves, so they reflect the original layout.
            originalIndexes.add(sourceParent.getIndex(node));
        }
        targetParent = newParent;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("behavior.command.move");
    }

    @Override
    public void execute() {
        BehaviorTreeModel model = (BehaviorTreeModel) tree.getModel();
        List<TreePath> paths = new ArrayList<TreePath>();
        BaseEntity sourceEntity = (BaseEntity) sourceParent.getUserObject();
        BaseEntity targetEntity = (BaseEntity) targetParent.getUserObject();

        for (int i = 0, size = movingNodes.size(); i < size; i++) {
            DefaultMutableTreeNode node = movingNodes.get(i);
            // BranchCase nodes are never moved and stay under the source parent.
            if (!(node.getUserObject() instanceof BranchCase)) {
                BaseEntity entity = (BaseEntity) node.getUserObject();
                boolean removed = sourceEntity.removeChild(entity);
                // The entity is detached first. If the target entity refuses it, it is put back
                // into the source entity at the node's Swing index, which has not changed yet
                // because the Swing node is moved only on success.
                if (removed && targetEntity.addChild(entity)) {
                    model.removeNodeFromParent(node);
                    // Nodes are appended in list order. For example, if the target already has 2
                    // children, moving A then B places them at indexes 2 and 3.
                    model.insertNodeInto(node, targetParent, targetParent.getChildCount());

                    tree.reloadNode(node);
                    paths.add(new TreePath(node.getPath()));
                } else if (removed) {
                    sourceEntity.addChildAt(sourceParent.getIndex(node), entity);
                }
            }
        }
        tree.expandPath(new TreePath(targetParent.getPath()));
        tree.selectPaths(paths.toArray(new TreePath[movingNodes.size()]));

        // When enabled, the plot-area holder is recorded before the command holder, so both are
        // captured as one step.
        if (isEnabled()) {
            getUndoManager().add(new PlotAreaHolder(getPlotArea()));
            getUndoManager().add(new CommandHolder(this));
        }
        refresh();
    }

    @Override
    public void undo() {
        BehaviorTreeModel model = (BehaviorTreeModel) tree.getModel();
        List<TreePath> paths = new ArrayList<TreePath>();
        BaseEntity sourceEntity = (BaseEntity) sourceParent.getUserObject();
        BaseEntity targetEntity = (BaseEntity) targetParent.getUserObject();

        for (int i = 0, size = movingNodes.size(); i < size; i++) {
            DefaultMutableTreeNode node = movingNodes.get(i);
            if (!(node.getUserObject() instanceof BranchCase)) {
                BaseEntity entity = (BaseEntity) node.getUserObject();
                // Nodes are reinserted in list order at their recorded indexes. If the list is in
                // ascending index order, for example 1 then 3, each earlier slot is filled before
                // a later index is used, so the original positions come back.
                int index = originalIndexes.get(i);
                // Both entity calls must succeed before the Swing node moves. If either fails, the
                // Swing node stays under the target.
                if (targetEntity.removeChild(entity) && sourceEntity.addChildAt(index, entity)) {
                    model.removeNodeFromParent(node);
                    model.insertNodeInto(node, sourceParent, index);

                    tree.reloadNode(node);
                    paths.add(new TreePath(node.getPath()));
                }
            }
        }
        tree.expandPath(new TreePath(sourceParent.getPath()));
        tree.selectPaths(paths.toArray(new TreePath[movingNodes.size()]));

        if (isEnabled()) {
            getUndoManager().add(new PlotAreaHolder(getPlotArea()));
            getUndoManager().add(new CommandHolder(this));
        }
        refresh();
    }

}
