/*
 * Base command that inserts one prebuilt node, with its BaseEntity, into the behavior tree. The
 * constructor builds the node once. execute chooses the parent from the lead selection, lets the
 * parent entity accept or refuse the child, inserts it into the model, and defers selection, undo
 * recording and refresh to a later Swing event. undo detaches the same node from the parent that
 * execute chose, so it relies on execute having run first.
 */
package com.bridanor.foreui.command.behavior;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.event.PlotAreaHolder;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.widget.BehaviorTreeWidget.BehaviorTree;
import com.bridanor.foreui.widget.BehaviorTreeWidget.BehaviorTreeModel;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public abstract class TreeCommand extends BehaviorTreeCommand {

    /**
     * Assigned only in execute. It stays null until then and is the parent that undo removes from.
     */
    protected DefaultMutableTreeNode parentNode;
    protected DefaultMutableTreeNode newNode;

    /**
     * 创建新的节点对象
     *
     * @param tree   行为树对象
     * @param entity 节点中的数据对象
     */
    public TreeCommand(BehaviorTree tree, BaseEntity entity) {
        super(tree);
        // The node is created once, so every execute inserts this same node object.
        newNode = new DefaultMutableTreeNode(entity);
        BehaviorTreeModel model = (BehaviorTreeModel) tree.getModel();
        BehaviorTree.initNode((BaseEntity) newNode.getUserObject(), newNode, model);
    }

    /**
     * 返回新节点应该插入的地方
     * 如果没有选中节点，则新节点插入到树的根
     *
     * @param tree 行为树对象
     * @return 新节点的父节点
     */
    protected DefaultMutableTreeNode findTargetNode(BehaviorTree tree) {
        TreePath path = tree.getLeadSelectionPath();
        // The new node becomes a child of the lead-selected node itself, not its sibling. With no
        // selection, it goes under the root.
        DefaultMutableTreeNode target = path == null ? (DefaultMutableTreeNode) tree.getModel().getRoot() :
                (DefaultMutableTreeNode) path.getLastPathComponent();
        return target;
    }

    @Override
    public void execute() {
        parentNode = findTargetNode(tree);
        BehaviorTreeModel model = (BehaviorTreeModel) tree.getModel();

        BaseEntity parent = (BaseEntity) parentNode.getUserObject();
        BaseEntity child = (BaseEntity) newNode.getUserObject();

        // addChild runs only after canAcceptChild agrees, and the model insert happens only if
        // both return true. The node is appended after the existing children.
        if (parent.canAcceptChild(child) && parent.addChild(child)) {
            model.insertNodeInto(newNode, parentNode, model.getChildCount(parentNode));
            // Selection, scrolling, undo recording and refresh run on a later event-dispatch turn,
            // after the insert has been processed.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    tree.reloadNode(parentNode);

                    TreePath path;
                    // If the new node already has children, its first child is selected instead of
                    // the node itself.
                    if (newNode.getChildCount() == 0) {
                        path = new TreePath(newNode.getPath());
                    } else {
                        path = new TreePath(model.getPathToRoot(newNode.getFirstChild()));
                    }
                    tree.selectPath(path);
                    tree.scrollPathToVisible(path);
                    tree.requestFocus();

                    // When the tree reports the new node as not visible, the main panel's search
                    // field is cleared.
                    if (!tree.isNodeVisible(newNode)) {
                        MainApp.mainFrame.getMainPanel().getSearchField().setText("");
                    }

                    if (isEnabled()) {
                        getUndoManager().add(new PlotAreaHolder(getPlotArea()));
                        getUndoManager().add(new CommandHolder(TreeCommand.this));
                        getUndoManager().add(new TreeSpacer());
                    }
                    refresh();
                }
            });
        } else {
            String msg = getClass().getSimpleName() + ": Parent node refuse the new node.";
            log.error(msg);
        }
    }

    @Override
    public void undo() {
        try {
            BaseEntity parentEntity = (BaseEntity) parentNode.getUserObject();
            BaseEntity newEntity = (BaseEntity) newNode.getUserObject();
            // The Swing node is detached only if the entity removal succeeds. It is removed
            // directly on the node rather than through the model.
            if (parentEntity.removeChild(newEntity)) {
                newNode.removeFromParent();

                TreePath path = new TreePath(parentNode.getPath());
                tree.selectPath(path);
                tree.scrollPathToVisible(path);

                if (isEnabled()) {
                    getUndoManager().add(new PlotAreaHolder(getPlotArea()));
                    getUndoManager().add(new CommandHolder(this));
                    getUndoManager().add(new TreeSpacer());
                }
                refresh();
            }
        } catch (Exception e) {
            // Any failure, including undo running before execute has set parentNode, is logged and
            // not rethrown.
            log.error(e.getMessage(), e);
        }
    }

}
