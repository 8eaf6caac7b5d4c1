/*
 * Base for commands that insert one entity into the behavior tree and remove it again on undo. The
 * constructor wraps the entity in a tree node and fills it through EntityTree.buildTree. redo
 * picks a parent from the lead selection or the root, asks the parent entity to accept and add the
 * child, and then mirrors that in the BehaviorFilterModel. The entity model and the Swing tree
 * model are kept in step: the tree node is inserted or removed only after the matching entity call
 * succeeds.
 */
package com.bridanor.foreui.command.tree2;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.PlotAreaEvent;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.widget.tree.BehaviorFilterModel;
import com.bridanor.foreui.widget.tree.EntityTree;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public abstract class AddNodeCommand extends TreeCommand {

    /**
     * Chosen at the first redo and then reused by every later redo and undo.
     */
    protected DefaultMutableTreeNode parentNode;
    protected DefaultMutableTreeNode node;

    public AddNodeCommand(EntityTree tree, BaseEntity entity) {
        super(tree);

        // The node is filled from the entity before any redo, so redo inserts an already built
        // node together with whatever buildTree put under it.
        this.node = new DefaultMutableTreeNode(entity);
        BehaviorFilterModel model = (BehaviorFilterModel)tree.getModel();
        EntityTree.buildTree((BaseEntity)node.getUserObject(), this.node, model);
    }

    protected DefaultMutableTreeNode findParentNode(EntityTree tree) {
        TreePath leadPath = tree.getLeadSelectionPath();
        // With no lead selection, the model root becomes the parent.
        return (DefaultMutableTreeNode)(leadPath == null ? (DefaultMutableTreeNode)tree.getModel().getRoot() : leadPath
                .getLastPathComponent());
    }

    @Override
    public void redo() {
        // The parent is read from the current lead selection at the first redo and kept for later
        // redos, not stored when the command is built.
        if (this.parentNode == null) {
            this.parentNode = findParentNode(tree);
        }
        BehaviorFilterModel model = (BehaviorFilterModel)tree.getModel();
        BaseEntity parentEntity = (BaseEntity)parentNode.getUserObject();
        BaseEntity entity = (BaseEntity)node.getUserObject();
        // Both entity checks must pass before the Swing model is touched; if either refuses, the
        // tree stays unchanged and only an error is logged.
        if (parentEntity.canAcceptChild(entity) && parentEntity.addChild(entity)) {
            model.insertNodeInto(node, parentNode, model.getChildCount(parentNode));
            tree.expandPath(new TreePath(parentNode.getPath()));
            TreePath treePath = null;
            // A leaf node gets the selection itself; otherwise its first child is selected, e.g. a
            // node built with two children ends up with the first of them selected.
            if (node.getChildCount() == 0) {
                treePath = new TreePath(node.getPath());
            }
            else {
                treePath = new TreePath(model.getPathToRoot(node.getFirstChild()));
            }
            tree.selectPath(treePath);
            tree.scrollPathToVisible(treePath);
            if (isEnabled()) {
                this.getCommandManager().fireEvent(new PlotAreaEvent(getPlotArea()));
                this.getCommandManager().fireEvent(new CommandEvent(this));
            }
        }
        else {
            LOG.error(this.getClass().getSimpleName() + ": Parent node refuse the new node.");
        }
    }

    @Override
    public void undo() {
        try {
            BehaviorFilterModel model = (BehaviorFilterModel)tree.getModel();
            BaseEntity parentEntity = (BaseEntity)parentNode.getUserObject();
            BaseEntity entity = (BaseEntity)node.getUserObject();
            // The tree node is removed only when the parent entity really gave up the entity; any
            // exception is logged rather than passed to the caller.
            if (parentEntity.removeChild(entity)) {
                model.removeNodeFromParent(node);
                TreePath treePath = new TreePath(parentNode.getPath());
                tree.selectPath(treePath);
                tree.scrollPathToVisible(treePath);
                if (isEnabled()) {
                    this.getCommandManager().fireEvent(new PlotAreaEvent(getPlotArea()));
                    this.getCommandManager().fireEvent(new CommandEvent(this));
                }
            }
        }
        catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
    }

}
