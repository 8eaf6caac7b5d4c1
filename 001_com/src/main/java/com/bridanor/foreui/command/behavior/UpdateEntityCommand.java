/*
 * Replaces the entity held by one behavior tree node with a new entity, swapping it in the parent
 * entity and rebuilding the node's children to match. The constructor records the original
 * children and the parent entity, so undo can restore the exact original node objects. After each
 * change the model reloads the node and the tree refreshes it. When enabled, the plot area and
 * this command are recorded on the undo manager.
 */
package com.bridanor.foreui.command.behavior;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.PlotAreaHolder;
import com.bridanor.foreui.widget.BehaviorTreeWidget;
import com.bridanor.foreui.widget.BehaviorTreeWidget.BehaviorTreeModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class UpdateEntityCommand extends PlotTreeCommand {

    private DefaultMutableTreeNode treeNode;
    private List<DefaultMutableTreeNode> originalChildren;
    private List<DefaultMutableTreeNode> updatedChildren;

    private BaseEntity originalEntity;
    private BaseEntity newEntity;
    private BaseEntity parentEntity;

    public UpdateEntityCommand(BehaviorTreeWidget.BehaviorTree tree, DefaultMutableTreeNode node,
                               BaseEntity newEntity) {
        super(tree);
        treeNode = node;
        // Snapshot of the child nodes as they are at construction; undo puts back these same
        // objects.
        originalChildren = new ArrayList<DefaultMutableTreeNode>();
        int count = treeNode.getChildCount();
        for (int i = 0; i < count; i++) {
            originalChildren.add((DefaultMutableTreeNode) treeNode.getChildAt(i));
        }
        originalEntity = (BaseEntity) node.getUserObject();
        this.newEntity = newEntity;
        // Taken from the original entity once, so both directions replace the child in the same
        // parent.
        parentEntity = originalEntity.getParentEntity();
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("behavior.command.update");
    }

    @Override
    public void execute() {
        BehaviorTreeModel model = (BehaviorTreeModel) tree.getModel();
        parentEntity.replaceChild(originalEntity, newEntity);

        treeNode.setUserObject(newEntity);
        // Children are cleared first so the nodes shown match only the entity now set.
        treeNode.removeAllChildren();
        // The first run builds the children from the new entity; later runs reuse them
        if (updatedChildren == null) {
            BehaviorTreeWidget.BehaviorTree.rebuildChildren(newEntity, treeNode, model);
            // Caching the built nodes makes a redo reinsert the same objects instead of building
            // new ones.
            updatedChildren = new ArrayList<DefaultMutableTreeNode>();
            int count = treeNode.getChildCount();
            for (int i = 0; i < count; i++) {
                updatedChildren.add((DefaultMutableTreeNode) treeNode.getChildAt(i));
            }
        } else {
            for (DefaultMutableTreeNode child : updatedChildren) {
                model.insertNodeInto(child, treeNode, treeNode.getChildCount());
            }
        }

        // Reloads the node so listeners see its replaced children before the tree repaints it.
        model.reload(treeNode);
        tree.refreshNode(treeNode);

        if (isEnabled()) {
            getUndoManager().add(new PlotAreaHolder(getPlotArea()));
            getUndoManager().add(new CommandHolder(this));
        }
        refresh();
    }

    @Override
    public void undo() {
        BehaviorTreeModel model = (BehaviorTreeModel) tree.getModel();
        parentEntity.replaceChild(newEntity, originalEntity);

        treeNode.setUserObject(originalEntity);
        treeNode.removeAllChildren();
        for (DefaultMutableTreeNode child : originalChildren) {
            model.insertNodeInto(child, treeNode, treeNode.getChildCount());
        }

        model.reload(treeNode);
        tree.refreshNode(treeNode);

        if (isEnabled()) {
            getUndoManager().add(new PlotAreaHolder(getPlotArea()));
            getUndoManager().add(new CommandHolder(this));
        }
        refresh();
    }
}
