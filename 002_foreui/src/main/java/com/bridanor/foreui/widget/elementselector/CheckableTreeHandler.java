/*
 * Turns a JTree into a checklist by keeping checked paths in a CheckSelectionModel built on the
 * tree's model, separate from the tree's own selection. The constructor wraps the tree's existing
 * renderer together with that model, and registers this object as the tree's mouse listener and as
 * a listener on the model. A click toggles one path, then notifies the registered
 * ElementSelectionListener objects and repaints the tree.
 */
package com.bridanor.foreui.widget.elementselector;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * 带复选框的树控件
 *
 */
public class CheckableTreeHandler extends MouseAdapter implements TreeSelectionListener {

    /** 树控件 */
    private JTree tree = new JTree();

    /** 多选模型 */
    private CheckSelectionModel selectionModel;

    /** 复选框宽度 */
    private int checkBoxWidth = new JCheckBox().getPreferredSize().width;

    /**
     * Notified only from mouseClicked, so changes made directly on the check model reach none of
     * these listeners.
     */
    private List<ElementSelectionListener> listeners = new ArrayList<>();

    /**
     * 构造器
     * @param tree 树控件
     */
    public CheckableTreeHandler(JTree tree) {
        this.tree = tree;

        selectionModel = new CheckSelectionModel(tree.getModel());

        tree.setCellRenderer(new NoteTreeCellRenderer(tree.getCellRenderer(), selectionModel));
        tree.addMouseListener(this);

        selectionModel.addTreeSelectionListener(this);
    }

    public void addSelectionListener(ElementSelectionListener l) {
        listeners.add(l);
    }

    public void removeSelectionListener(ElementSelectionListener l) {
        listeners.remove(l);
    }

    @Override
    public void mouseClicked(MouseEvent me) {
        TreePath path = tree.getPathForLocation(me.getX(), me.getY());
        if (path == null) return;
        // A click counts when it falls in the checkbox-wide strip at the left of the row's bounds,
        // or anywhere on the row when that path is already the tree's own selected path.
        if (me.getX() > tree.getPathBounds(path).x + checkBoxWidth && 
                !path.equals(tree.getSelectionModel().getSelectionPath())) {
            return;
        }

        boolean isSelected = selectionModel.isPathSelected(path, true);
        // Detached while toggling so valueChanged does not run for this change; finally reattaches
        // it even if a listener throws, and repaints once.
        selectionModel.removeTreeSelectionListener(this);

        try {
            if (isSelected) {
                selectionModel.removeSelectionPath(path);
            } else {
                selectionModel.addSelectionPath(path);
            }
            for (ElementSelectionListener l : listeners) {
                l.onSelectionChanged();
            }
        } finally {
            selectionModel.addTreeSelectionListener(this);
            tree.treeDidChange();
        }
    }

    public CheckSelectionModel getSelectionModel() {
        return selectionModel;
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        tree.treeDidChange();
    }
}
