/*
 * Adds the clipboard's tree nodes as children of a given parent, both in the parent entity and in
 * the tree's BehaviorFilterModel, and removes them on undo. The clipboard list is read once, in
 * the constructor. redo pastes a node only when the parent entity accepts and adds it. It then
 * notifies the node's whole subtree, expands it and selects it. undo removes each node whose
 * entity the parent really drops. Both fire a PlotAreaEvent and then a CommandEvent when enabled.
 */
package com.bridanor.foreui.command.tree2;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.PlotAreaEvent;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.widget.clipboard.ElementClipboard;
import com.bridanor.foreui.widget.tree.BehaviorFilterModel;
import com.bridanor.foreui.widget.tree.EntityTree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class PasteNodesCommand extends TreeCommand {

    private DefaultMutableTreeNode parentNode;
    private List<DefaultMutableTreeNode> clipboardNodes;

    /**
     * Costruttore del comando
     *
     * @param tree     albero
     **/
    public PasteNodesCommand(EntityTree tree, DefaultMutableTreeNode parentNode) {
        super(tree);
        this.parentNode = parentNode;
        clipboardNodes = ElementClipboard.getInstance().getTreeNodes();//Andiamo a prendere le Entity

    }


    @Override
    public String getDescription() {
        return resourceBundle.getString("behavior.command.paste");
    }


    @Override
    public void redo() {
        BehaviorFilterModel model = (BehaviorFilterModel) tree.getModel();
        // The parent node's user object must be a BaseEntity, or this cast throws.
        BaseEntity parentEntity = (BaseEntity) parentNode.getUserObject();

        List<TreePath> selectedPaths = new ArrayList<TreePath>();//Path di quello che vogliamo piazzare

        for (DefaultMutableTreeNode clipboardNode : clipboardNodes) {
            BaseEntity clipboardEntity = (BaseEntity) clipboardNode.getUserObject();

            // There are two gates, canAcceptChild and then addChild returning true. The view node
            // is inserted only when both pass, which keeps the entity tree and the model in step.
            if(parentEntity.canAcceptChild(clipboardEntity)) {//Se il parent accetta il figlio...
                if (parentEntity.addChild(clipboardEntity)) {
                    // Appends after the existing children: a parent with 3 children receives the
                    // node at index 3.
                    model.insertNodeInto(clipboardNode, parentNode, parentNode.getChildCount());
                    // The subtree is notified only after it is attached to the model.
                    notifyPasted(clipboardNode);
                    tree.expandAll(clipboardNode);
                    selectedPaths.add(new TreePath(clipboardNode.getPath()));
                }
            }
        }

        tree.expandPath(new TreePath(parentNode.getPath()));
        tree.selectPaths(selectedPaths.toArray(new TreePath[clipboardNodes.size()]));//selezioniamo i path

        if (isEnabled()) {
            getCommandManager().fireEvent(new PlotAreaEvent(getPlotArea()));
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }


    @Override
    public void undo() {
        BehaviorFilterModel model = (BehaviorFilterModel) tree.getModel();
        BaseEntity parentEntity = (BaseEntity) parentNode.getUserObject();

        for (DefaultMutableTreeNode clipboardNode : clipboardNodes) {
            BaseEntity clipboardEntity = (BaseEntity) clipboardNode.getUserObject();
            // Only nodes whose entity the parent really removes are taken out of the model, so
            // nodes that redo rejected are left alone.
            if (parentEntity.removeChild(clipboardEntity))
                model.removeNodeFromParent(clipboardNode);
        }
        // After undo the parent becomes the expanded, selected node.
        TreePath path = new TreePath(parentNode.getPath());
        tree.expandPath(path);
        tree.selectPath(path);

        if (isEnabled()) {
            getCommandManager().fireEvent(new PlotAreaEvent(getPlotArea()));
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    /**
     * Calls onEntityPaste with the tree's plot on this node and then, depth-first, on every
     * descendant. A node with two leaf children gets three calls.
     */
    private void notifyPasted(DefaultMutableTreeNode node) {
        ((BaseEntity) node.getUserObject()).onEntityPaste(tree.getPlot());
        int count = node.getChildCount();
        for (int i = 0; i < count; i++) {
            notifyPasted((DefaultMutableTreeNode) node.getChildAt(i));
        }
    }
}
