/*
 * Draws tree cells by building a fresh Tree2DCellRenderer for each row, loading the row's document
 * into it and coloring it from look-and-feel tree keys. Its size follows the same rule as the
 * editor: the content's width, and the row's stored height or else the Tree element's default.
 */
package com.bridanor.foreui.widget.plot_area.editor.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

/**
 * {@link TreeCellRenderer} for representing {@link Tree2D} cells.
 * 
 */
public class Tree2DCellRenderer extends Tree2DCellCanvas implements TreeCellRenderer {
    private static final long serialVersionUID = 1L;

    /**
     * Used only as a source of selection colors when the look and feel defines none for trees.
     */
    private static final JTable SAMPLE_TABLE = new JTable();

    public Tree2DCellRenderer() {
        this.setOpaque(true);
        this.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        this.setEditable(false);
    }

    @Override
    public void updateUI() {
        super.updateUI();

        // Keeps the shared sample table's colors in step with look-and-feel changes.
        Tree2DCellRenderer.SAMPLE_TABLE.updateUI();
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf,
            int row, boolean hasFocus) {
        // Every call builds a new renderer with its own document and cached size, copying this
        // instance's opacity, border and editability.
        Tree2DCellRenderer base = new Tree2DCellRenderer();
        base.setOpaque(this.isOpaque());
        base.setBorder(this.getBorder());
        base.setEditable(this.isEditable());

        if (isSelected) {
            // Look-and-feel tree colors come first; the sample table or the tree itself fills in
            // when a key is missing.
            Color selectionBg = UIManager.getColor("Tree.selectionBackground");
            if (selectionBg == null) {
                selectionBg = Tree2DCellRenderer.SAMPLE_TABLE.getSelectionBackground();
            }
            base.setBackground(selectionBg);

            Color selectionFg = UIManager.getColor("Tree.selectionForeground");
            if (selectionFg == null) {
                selectionFg = Tree2DCellRenderer.SAMPLE_TABLE.getSelectionForeground();
            }
            base.setForeground(selectionFg);
        } else {
            Color bg = UIManager.getColor("Tree.textBackground");
            if (bg == null) {
                bg = tree.getBackground();
            }
            base.setBackground(bg);

            Color fg = UIManager.getColor("Tree.textForeground");
            if (fg == null) {
                fg = tree.getForeground();
            }
            base.setForeground(fg);
        }

        if (tree instanceof Tree2D) {
            Tree2D tree2d = (Tree2D) tree;

            // The document is built by this instance but shown by the new one.
            base.setDocument(this.loadDocument(tree2d, row));

            Dimension size = base.getDesiredSize();
            
            // This is the same sizing rule the editor uses, so a cell keeps its size when editing
            // starts.
            Integer specifiedHeight = tree2d.getTree().getSpecifiedRowHeight(row);
            if (specifiedHeight != null) {
                size.height = specifiedHeight;
            } else {
                size.height = tree2d.getTree().getRowHeight();
            }
            
            base.setPreferredSize(size);
        }

        return base;
    }
}
