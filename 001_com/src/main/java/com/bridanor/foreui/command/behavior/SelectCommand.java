/*
 * Selects the tree rows whose user object is one of the given entities and remembers the earlier
 * selection so that undo can restore it. Unlike the tree-editing commands, neither method records
 * anything in the undo manager or calls refresh.
 */
package com.bridanor.foreui.command.behavior;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.widget.BehaviorTreeWidget.BehaviorTree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class SelectCommand extends BehaviorTreeCommand {

    /**
     * Entities to select. A match uses List.contains, so equals decides it.
     */
    private List<BaseEntity> selectedEntities;
    private TreePath[] previousSelection;

    public SelectCommand(BehaviorTree tree, List<BaseEntity> nodes) {
        super(tree);
        this.selectedEntities = nodes;
    }

    public SelectCommand(BehaviorTree tree, BaseEntity entity) {
        super(tree);
        selectedEntities = new ArrayList<BaseEntity>();
        selectedEntities.add(entity);
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("behavior.command.select");
    }

    @Override
    public void execute() {
        // The earlier selection is captured on every execute, so undo restores the state from just
        // before the latest call.
        previousSelection = tree.getSelectionPaths();

        List<TreePath> paths = new ArrayList<TreePath>();
        // JTree rows cover only the displayed nodes, so entities under collapsed parents are never
        // matched.
        for (int i = 0; i < tree.getRowCount(); i++) {
            TreePath path = tree.getPathForRow(i);
            if (path.getLastPathComponent() instanceof DefaultMutableTreeNode) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
                if (node.getUserObject() instanceof BaseEntity) {
                    if (selectedEntities.contains(node.getUserObject())) {
                        paths.add(path);
                    }
                }
            }
        }

        TreePath[] selections = paths.toArray(new TreePath[paths.size()]);
        // When nothing matches, the current selection is left as it is.
        if (selections.length > 0) {
            tree.selectPaths(selections);
        }
    }

    @Override
    public void undo() {
        // getSelectionPaths() returns null when nothing was selected
        if (previousSelection != null && previousSelection.length > 0) {
            // If nothing was selected before, undo leaves the current selection in place.
            tree.selectPaths(previousSelection);
        }
    }

}
