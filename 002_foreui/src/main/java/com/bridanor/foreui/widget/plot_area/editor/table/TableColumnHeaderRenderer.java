/*
 * Paints the table's column header cells in fixed gray colors, centered. A column among the
 * table's selected columns is drawn bold with a raised bevel border. The text is the column's
 * width in pixels, or a localized "auto" label when the Table element has no width specified for
 * that column. The constructor repaints the whole header on any change to the row or column
 * selection, because the header's look depends on the table's selection rather than on the header
 * itself.
 */
package com.bridanor.foreui.widget.plot_area.editor.table;

import com.bridanor.foreui.AppResources;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * 列标题绘图器
 */
public class TableColumnHeaderRenderer extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 1L;

    private static final ResourceBundle BUNDLE = AppResources.getResourceBundle();

    private static final Color HEADER_BACKGROUND = new Color(238, 238, 238);
    private static final Color HEADER_FOREGROUND = new Color(128, 128, 128);

    // 选中时的边框
    private Border selectedBorder;
    // 默认边框
    private Border normalBorder;

    private Font selectedFont;
    private Font normalFont;

    public TableColumnHeaderRenderer(final JTableHeader header) {
        super();

        // Row and column selection are kept in separate models, so both need a listener to catch
        // every selection change.
        header.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                header.repaint();
            }
        });
        header.getTable().getColumnModel().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                header.repaint();
            }
        });

        // These borders and fonts are built once and swapped per cell, not created on each paint.
        normalBorder = new TableHeaderBorder();
        selectedBorder = BorderFactory.createRaisedBevelBorder();

        normalFont = header.getFont();
        // 选中时字体加粗为突出
        selectedFont = normalFont.deriveFont(normalFont.getStyle() | Font.BOLD);

        setForeground(HEADER_FOREGROUND);
        setBackground(HEADER_BACKGROUND);

        setOpaque(true);

        setHorizontalAlignment(SwingConstants.CENTER);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        boolean selected = false;

        // 判断选中标识
        int[] selectedColumns = table.getSelectedColumns();
        // Selection is worked out from the table's selected columns; the isSelected argument is
        // not used.
        for (int i = 0; i < selectedColumns.length; ++i) {
            if (selectedColumns[i] == column) {
                selected = true;
                break;
            }
        }

        // 选中与否, 设置相应字体及边框
        if (selected) {
            setFont(selectedFont);
            setBorder(selectedBorder);
        } else {
            setFont(normalFont);
            setBorder(normalBorder);
        }

        // 获取列宽度
        if (table instanceof Table2D) {
            // 未指定列宽时显示自动标识, 否则显示实际列宽
            if (((Table2D) table).getTable().getSpecifiedColumnWidth(column) == null) {
                // When no width is specified for the column, the header shows the localized text
                // for key table.editor.size.auto.
                setText(BUNDLE.getString("table.editor.size.auto"));
            } else {
                // The width is the painted column width including spacing; for header cells row is
                // -1, and JTable still returns the column's x and width for an invalid row.
                setText(String.valueOf(table.getCellRect(row, column, true).width));
            }
        }

        return this;
    }
}
