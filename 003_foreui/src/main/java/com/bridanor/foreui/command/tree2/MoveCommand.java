/*
 * Moves the selected top-level nodes under a target node and puts them back on undo. The
 * constructor records the nodes, their parent and each node's index in that parent. redo detaches
 * each entity from the parent entity, attaches it to the target entity, and then moves the tree
 * node the same way; undo reverses this using the stored indexes. BranchCase nodes are skipped in
 * both directions.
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
import javax.swing.tree.TreePath;

public class MoveCommand extends TreeCommand {
    /**
     * Taken from the first node, and every node's index is read against it, so the stored indexes
     * match only when all nodes share this parent.
     */
    private DefaultMutableTreeNode parentNode;
    private List<DefaultMutableTreeNode> nodes;
    /**
     * Original positions, one per node in the same order as nodes, taken at construction; undo
     * reinserts each node at its entry.
     */
    private List<Integer> indexes;
    private DefaultMutableTreeNode target;

    public MoveCommand(EntityTree tree, DefaultMutableTreeNode target) {
        super(tree);
        this.nodes = TreeCommand.filterTopNodes(tree.getSelectedNodes());
        this.indexes = new ArrayList<Integer>();
        for (DefaultMutableTreeNode node : this.nodes) {
            if (this.parentNode == null) {
                this.parentNode = (DefaultMutableTreeNode)node.getParent();
            }
            this.indexes.add(this.parentNode.getIndex(node));
        }
        this.target = target;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("behavior.command.move");
    }

    @Override
    public void redo() {
        BehaviorFilterModel model = (BehaviorFilterModel)this.tree.getModel();
        List<TreePath> treePaths = new ArrayList<TreePath>();
        BaseEntity parentEntity = (BaseEntity)parentNode.getUserObject();
        BaseEntity targetEntity = (BaseEntity)target.getUserObject();
        int size = this.nodes.size();
        for (int i = 0; i < size; i++) {
            DefaultMutableTreeNode node = this.nodes.get(i);
            if (node.getUserObject() instanceof BranchCase) {
                continue; // skip BranchCase since they can't be moved
            }
            BaseEntity entity = (BaseEntity)node.getUserObject();
            // sanity check
            boolean removed = parentEntity.removeChild(entity);
            // If the target refuses the entity, it goes back into the parent entity at the index
            // its unmoved tree node still holds, so entity order and tree order keep agreeing.
            if (removed && !targetEntity.addChild(entity)) {
                // put the entity back where its node still sits under the parent
                parentEntity.addChildAt(parentNode.getIndex(node), entity);
            } else if (removed) {
                // The tree node moves only after the entity move succeeded, and it is appended at
                // the end of the target, matching where addChild is expected to place it.
                model.removeNodeFromParent(node);
                model.insertNodeInto(node, target, target.getChildCount());
                tree.expandAll(node);
                treePaths.add(new TreePath(node.getPath()));
            }
        }
        tree.expandPath(new TreePath(target.getPath()));
        tree.selectPaths(treePaths.toArray(new TreePath[this.nodes.size()]));
        if (isEnabled()) {
            this.getCommandManager().fireEvent(new PlotAreaEvent(getPlotArea()));
            this.getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        BehaviorFilterModel model = (BehaviorFilterModel)this.tree.getModel();
        List<TreePath> treePaths = new ArrayList<TreePath>();
        BaseEntity parentEntity = (BaseEntity)parentNode.getUserObject();
        BaseEntity targetEntity = (BaseEntity)target.getUserObject();
        // important: do from top to bottom
        int size = this.nodes.size();
        // Running in stored order matters: with children [A,B,C,D,E] and B, D moved away, the
        // parent holds [A,C,E]; inserting B at 1 gives [A,B,C,E] and then D at 3 gives
        // [A,B,C,D,E], while the reverse order would leave D after E.
        for (int i = 0; i < size; i++) {
            DefaultMutableTreeNode node = this.nodes.get(i);
            if (node.getUserObject() instanceof BranchCase) {
                continue; // skip BranchCase since they can't be moved
            }
            BaseEntity entity = (BaseEntity)node.getUserObject();
            int index = indexes.get(i);
            // sanity check
            if (targetEntity.removeChild(entity) && parentEntity.addChildAt(index, entity)) {
                model.removeNodeFromParent(node);
                model.insertNodeInto(node, parentNode, index);
                tree.expandAll(node);
                treePaths.add(new TreePath(node.getPath()));
            }
        }
        // recover the move
        tree.expandPath(new TreePath(parentNode.getPath()));
        tree.selectPaths(treePaths.toArray(new TreePath[this.nodes.size()]));
        if (isEnabled()) {
            this.getCommandManager().fireEvent(new PlotAreaEvent(getPlotArea()));
            this.getCommandManager().fireEvent(new CommandEvent(this));
        }
    }
}
