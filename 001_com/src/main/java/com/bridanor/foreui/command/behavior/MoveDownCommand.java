/*
 * Shifts the selected sibling nodes one place down under their shared parent, updating the parent
 * BaseEntity's child order and the Swing model together. canMoveDown is the static check for
 * whether the current selection allows this. execute walks the fixed selection from last to first
 * and swaps each node past its next sibling. undo walks it from first to last and moves each node
 * ahead of its previous sibling, which reverses the shift. After either one, the command is
 * recorded with a plot-area holder when enabled, and the view is refreshed.
 */
package com.bridanor.foreui.command.behavior;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.flow.BranchCase;
import com.bridanor.foreui.widget.BehaviorTreeWidget.BehaviorTree;
import com.bridanor.foreui.widget.BehaviorTreeWidget.BehaviorTreeModel;
import com.bridanor.foreui.event.PlotAreaHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * 移动节点下移
 */
public class MoveDownCommand extends BehaviorTreeCommand {

    /**
     * Selection with descendants removed, captured once. Both execute and undo take the parent of
     * element 0 as the shared parent.
     */
    private List<DefaultMutableTreeNode> selectedNodes;

    /**
     * 移动节点到下方
     *
     * @param tree 行为树对象
     */
    public MoveDownCommand(BehaviorTree tree) {
        super(tree);
        selectedNodes = removeDescendants(tree.getSelectedNodes());
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("behavior.command.move.down");
    }

    /**
     * 判断所选定的节点是否能下移
     *
     * @param tree 行为树对象
     * @return 能下移时返回 true
     */
    public static boolean canMoveDown(BehaviorTree tree) {
        List<DefaultMutableTreeNode> selectedNodes = removeDescendants(tree.getSelectedNodes());
        // After reversing, element 0 is the last entry of the selection, and only its position
        // decides the result.
        Collections.reverse(selectedNodes);
        if (selectedNodes.size() == 0) return false;

        for (DefaultMutableTreeNode node : selectedNodes) {
            // Any BranchCase in the selection blocks the move.
            if (node.getUserObject() instanceof BranchCase) {
                return false;
            }
        }

        DefaultMutableTreeNode parent = ((DefaultMutableTreeNode) selectedNodes.get(0).getParent());
        // A selected root has no parent and cannot move.
        if (parent == null) return false;

        int index = parent.getIndex(selectedNodes.get(0));
        // The last entry must not already be the final child. For example, with 3 children, an
        // index of 2 fails the check because 2 < 2 is false.
        return index < (parent.getChildCount() - 1);
    }

    @Override
    public void execute() {
        BehaviorTreeModel model = (BehaviorTreeModel) tree.getModel();
        List<TreePath> paths = new ArrayList<TreePath>();
        final DefaultMutableTreeNode parent = (DefaultMutableTreeNode) selectedNodes.get(0).getParent();
        BaseEntity parentEntity = (BaseEntity) parent.getUserObject();

        // Going from last to first lets a later node vacate its slot before an earlier one moves.
        // For example, with [A,B,C] and A,B selected: B moves to index 2, giving [A,C,B], then A
        // moves to the index of C (1), giving [C,A,B].
        for (int i = selectedNodes.size() - 1; i >= 0; i--) {
            DefaultMutableTreeNode node = selectedNodes.get(i);
            BaseEntity entity = (BaseEntity) node.getUserObject();
            DefaultMutableTreeNode nextNode = node.getNextSibling();
            // A node with no next sibling is already last and is skipped.
            if (nextNode == null) continue;

            // The next sibling's index, read before removal, is exactly the slot just after that
            // sibling once the node is removed.
            int index = parent.getIndex(nextNode);
            // The entity order changes first. The Swing node moves only if both the remove and the
            // insert succeed.
            if (parentEntity.removeChild(entity) && parentEntity.addChildAt(index, entity)) {
                model.removeNodeFromParent(node);
                model.insertNodeInto(node, parent, index);

                tree.reloadNode(node);
                paths.add(new TreePath(node.getPath()));
            }
        }

        tree.expandPath(new TreePath(parent.getPath()));
        tree.selectPaths(paths.toArray(new TreePath[paths.size()]));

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
        final DefaultMutableTreeNode parent = (DefaultMutableTreeNode) selectedNodes.get(0).getParent();
        BaseEntity parentEntity = (BaseEntity) parent.getUserObject();

        // Going forward undoes the shift. For example, [C,A,B] with A,B selected: A moves to the
        // index of C (0), giving [A,C,B], then B moves to index 1, giving [A,B,C].
        for (int i = 0, size = selectedNodes.size(); i < size; i++) {
            DefaultMutableTreeNode node = selectedNodes.get(i);
            BaseEntity entity = (BaseEntity) node.getUserObject();
            DefaultMutableTreeNode preNode = node.getPreviousSibling();
            // A first child has no previous sibling and is skipped.
            if (preNode == null) continue;

            int index = parent.getIndex(preNode);
            if (parentEntity.removeChild(entity) && parentEntity.addChildAt(index, entity)) {
                model.removeNodeFromParent(node);
                model.insertNodeInto(node, parent, index);

                tree.reloadNode(node);
                paths.add(new TreePath(node.getPath()));
            }
        }

        tree.expandPath(new TreePath(parent.getPath()));
        tree.selectPaths(paths.toArray(new TreePath[paths.size()]));

        if (isEnabled()) {
            getUndoManager().add(new PlotAreaHolder(getPlotArea()));
            getUndoManager().add(new CommandHolder(this));
        }
        refresh();
    }

}
