/*
 * Shows a Tree element as an editable JTree. The model comes from the element, a
 * Tree2DCellRenderer draws each row, a Tree2DCellEditor edits it, and a TreeRowHeader runs beside
 * it. Per-row state lives on the element: expand and collapse events write a collapse flag for the
 * row, and expandAllNodes reads those flags whenever the tree is built or rebuilt by
 * updateTreeStructure. Row heights are also stored per row on the element and read by the renderer
 * and editor, while the tree's own row height stays at -1. installHeader should be called once the
 * tree sits inside a JScrollPane.
 */
package com.bridanor.foreui.widget.plot_area.editor.tree;

import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.widget.plot_area.editor.table.TableHeaderBorder;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Editable tree view of a <code>Tree</code> element.
 * 
 */
public class Tree2D extends JTree {
    private static final long serialVersionUID = 1L;

    /** Wrapped <code>Tree</code> data. */
    private Tree tree;

    /**
     * Row header that installHeader places beside the tree; its labels are rebuilt on every expand
     * and collapse because the visible rows change.
     */
    private TreeRowHeader rowHeader;

    public Tree2D(final Tree tree) {
        // The model is taken from the Tree element, so the element must be fully set up before the
        // view is built.
        super(tree.getTree2DModel());

        this.tree = tree;

        // Init row header.
        this.rowHeader = new TreeRowHeader(this);

        // Configure tree.
        this.setEditable(true);
        // A non-positive height makes JTree ask the cell renderer for each row's height, which
        // lets rows take the heights stored per row in the Tree element.
        this.setRowHeight(-1);
        this.setRootVisible(false);
        this.setShowsRootHandles(true);
        // Zero means no click count ever toggles a node, so a double-click opens the editor
        // instead of expanding or collapsing; nodes still toggle through their handles.
        this.setToggleClickCount(0);
        // A selection change during editing ends the edit through stopCellEditing, so the typed
        // value is kept rather than discarded.
        this.setInvokesStopCellEditing(true);
        // Nodes whose rows are flagged as collapsed in the Tree element are left collapsed.
        this.expandAllNodes((DefaultMutableTreeNode) this.getModel().getRoot());

        // Set custom cell renderer & editor.
        this.setCellRenderer(new Tree2DCellRenderer());
        this.setCellEditor(new Tree2DCellEditor());

        // This listener is added after the first expansion, so building the tree writes no
        // collapse flags back to the element.
        this.addTreeExpansionListener(new TreeExpansionListener() {

            @Override
            public void treeCollapsed(TreeExpansionEvent event) {
                Tree2D.this.rowHeader.updateRowHeaders();
                // The set of visible rows has changed, so the header labels are rebuilt and the
                // tree is resized to its new preferred size.
                Tree2D.this.setSize(Tree2D.this.getPreferredSize());

                // The collapse is recorded under the collapsed path's row index, so expandAllNodes
                // leaves that node collapsed on the next rebuild.
                Tree2D.this.tree.specifyRowCollapse(Tree2D.this.getRowForPath(event.getPath()), true);
            }

            @Override
            public void treeExpanded(TreeExpansionEvent event) {
                Tree2D.this.rowHeader.updateRowHeaders();
                Tree2D.this.setSize(Tree2D.this.getPreferredSize());

                // Clears the row's collapse flag so that later rebuilds expand the node again.
                Tree2D.this.tree.specifyRowCollapse(Tree2D.this.getRowForPath(event.getPath()), false);
            }
        });

        this.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent event) {
                if (event.getClickCount() >= 2) {
                    // A double-click picks the row nearest the pointer, even beside the cell text,
                    // and opens the editor there.
                    TreePath treePath = Tree2D.this.getClosestPathForLocation(event.getX(), event.getY());
                    Tree2D.this.startEditingAtPath(treePath);
                }
            }

            @Override
            public void mousePressed(MouseEvent event) {
                // Every press selects the nearest row, so a click beside a row's cell still
                // selects it.
                TreePath treePath = Tree2D.this.getClosestPathForLocation(event.getX(), event.getY());
                Tree2D.this.setSelectionPath(treePath);
            }
        });
    }

    /**
     * Gets the wrapped tree data.
     * 
     * @return tree data.
     */
    public Tree getTree() {
        return this.tree;
    }

    /**
     * Gets the row header.
     * 
     * @return row header.
     */
    public TreeRowHeader getRowHeader() {
        return this.rowHeader;
    }

    /**
     * Sets the height of a row.
     * 
     * @param row row index.
     * @param height height to set.
     */
    public void setRowHeight(int row, int height) {
        // The height is stored on the Tree element, where the renderer and editor read it back
        // when sizing the row.
        this.tree.specifyRowHeight(row, height);
        // JTree fires its row height change only when the value actually differs, so going to 1
        // and back to -1 forces it to drop cached row sizes and ask the renderer again; setting -1
        // alone would change nothing.
        this.setRowHeight(1);
        this.setRowHeight(-1);
    }

    /**
     * Expands a node and all of its sub-nodes.
     * 
     * @param node specified node.
     */
    protected void expandAllNodes(DefaultMutableTreeNode node) {
        // A null node, such as a model without a root, expands nothing.
        if (node == null) {
            return;
        }

        // This node is expanded first; a child whose row is flagged as collapsed is skipped
        // together with its whole subtree.
        this.expandPath(new TreePath(node.getPath()));

        Tree2DModel model = (Tree2DModel) this.getModel();
        int count = node.getChildCount();
        for (int i = 0; i < count; i++) {
            TreeNode child = node.getChildAt(i);

            if (child instanceof DefaultMutableTreeNode) {
                DefaultMutableTreeNode mutableChild = (DefaultMutableTreeNode) child;
                // The row index the model gives the child is the key under which collapse flags
                // were stored.
                int row = model.getRowByTreeNode(mutableChild);
                if (!this.tree.getSpecifiedRowCollapse(row)) {
                    this.expandAllNodes(mutableChild);
                }
            }
        }
    }

    /**
     * Commit data changes to wrapped tree data to make them permanent.
     */
    public void commitData() {
        Tree2DModel model = (Tree2DModel) this.getModel();
        model.commitData();
    }

    /**
     * Updates current tree structure. If you have done modifications to the wrapped
     * element tree, make sure to call this method after those modifications. Note
     * that this operation will reset all modifications you have done on current
     * tree.
     */
    public void updateTreeStructure() {
        // Replacing the model with a fresh one from the element drops anything held only in the
        // old model; expansion is then restored from the collapse flags.
        Tree2DModel model = this.tree.getTree2DModel();
        this.setModel(model);
        this.expandAllNodes((DefaultMutableTreeNode) model.getRoot());

        // Recalculate row heights.
        this.setRowHeight(1);
        // As in setRowHeight, the change from 1 back to -1 is what makes JTree measure every row
        // again for the new model.
        this.setRowHeight(-1);
    }

    public void installHeader() {
        // Acts only when the tree is already the view of a JScrollPane's viewport; called earlier,
        // it does nothing.
        Container viewport = this.getParent();
        if (viewport instanceof JViewport) {
            Container scrollPane = viewport.getParent();
            if (scrollPane instanceof JScrollPane) {
                JScrollPane jsp = (JScrollPane) scrollPane;
                // Both scrollbars are always shown. Each of the four corners gets its own label,
                // because a Swing component can have only one parent.
                jsp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
                jsp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
                jsp.setRowHeaderView(this.rowHeader);
                jsp.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, this.createHeaderCorner());
                jsp.setCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER, this.createHeaderCorner());
                jsp.setCorner(ScrollPaneConstants.LOWER_LEFT_CORNER, this.createHeaderCorner());
                jsp.setCorner(ScrollPaneConstants.LOWER_RIGHT_CORNER, this.createHeaderCorner());
                jsp.revalidate();
            }
        }
    }

    private JLabel createHeaderCorner() {
        // Empty opaque label painted with the table header border and a light gray fill, so the
        // corners match the header.
        JLabel corner = new JLabel("");
        corner.setBorder(new TableHeaderBorder());
        corner.setBackground(new Color(238, 238, 238));
        corner.setOpaque(true);

        return corner;
    }
}
