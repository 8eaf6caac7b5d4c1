/*
 * Renders each cell of a Table2D with one reused canvas. For every cell it loads that cell's
 * document and sets colors for the cell's selection state. Colors passed to setForeground and
 * setBackground are remembered as the unselected colors. The rendering path calls the superclass
 * setters, so the remembered colors survive selected cells.
 */
package com.bridanor.foreui.widget.plot_area.editor.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * 表格内容渲染器
 */
public class Table2DCellRenderer extends Table2DCellCanvas implements TableCellRenderer {
    private static final long serialVersionUID = 1L;

    /**
     * Remembered unselected colors. While null, unselected cells fall back to the table's own
     * foreground and background.
     */
    private Color unselectedForeground;
    private Color unselectedBackground;

    /**
     * The component is opaque so the chosen background is actually filled. It has 5 pixels of
     * padding left and right and is read-only because it only paints.
     */
    public Table2DCellRenderer() {
        setOpaque(true);
        setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        setEditable(false);
    }

    /**
     * Applies the color now and also keeps it for later unselected cells.
     */
    public void setForeground(Color c) {
        super.setForeground(c);
        unselectedForeground = c;
    }

    public void setBackground(Color c) {
        super.setBackground(c);
        unselectedBackground = c;
    }

    /*
     * 返回单元渲染器
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        // The table must be a Table2D, because loadDocument takes one; any other JTable fails on
        // this cast.
        setDocument(this.loadDocument((Table2D) table, row, column));

        if (isSelected) {
            // The super setters are called on purpose: this class's own overrides would overwrite
            // the remembered unselected colors with the selection colors.
            super.setForeground(table.getSelectionForeground());
            super.setBackground(table.getSelectionBackground());
        } else {
            super.setForeground((unselectedForeground != null) ? unselectedForeground : table.getForeground());
            super.setBackground((unselectedBackground != null) ? unselectedBackground : table.getBackground());
        }

        return this;
    }
}
