/*
 * Paints each row header cell as a centered gray label sized to the list's cell bounds. A row
 * selected in the table is drawn bold with a raised bevel border. The label shows the row's height
 * in pixels, or the localized text for table.editor.size.fixed when the Table element has no
 * height specified for that row. The constructor repaints the row header on every table row
 * selection change, because the selected look comes from the table's selection model, not the
 * list's.
 */
package com.bridanor.foreui.widget.plot_area.editor.table;

import com.bridanor.foreui.AppResources;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 行标题绘图器
 */
public class TableRowHeaderRenderer extends JLabel implements ListCellRenderer {
    private static final long serialVersionUID = 1L;

    private static final ResourceBundle BUNDLE = AppResources.getResourceBundle();

    private static final Color HEADER_BACKGROUND = new Color(238, 238, 238);
    private static final Color HEADER_FOREGROUND = new Color(128, 128, 128);

    /*
     * 表格
     */
    private JTable table;

    // 选中时边框
    private Border selectedBorder;
    // 默认边框
    private Border normalBorder;

    // 字体
    private Font selectedFont;
    private Font normalFont;

    /*
     * 构造函数
     */
    public TableRowHeaderRenderer(JTable table, final TableRowHeader rowHeader) {
        this.table = table;
        // The list's own selection is not what is drawn, so the header must be repainted when the
        // table's row selection changes.
        this.table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                rowHeader.repaint();
            }
        });

        normalBorder = new TableHeaderBorder();
        selectedBorder = BorderFactory.createRaisedBevelBorder();

        // The table header's font is reused so row headers match the column headers.
        normalFont = table.getTableHeader().getFont();
        // 选中时字体加粗为突出
        selectedFont = normalFont.deriveFont(normalFont.getStyle() | Font.BOLD);

        setForeground(HEADER_FOREGROUND);
        setBackground(HEADER_BACKGROUND);

        setOpaque(true);

        setHorizontalAlignment(SwingConstants.CENTER);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        // 获取当前行的单元格
        Rectangle rect = list.getCellBounds(index, index);
        // When list is a TableRowHeader, these bounds come from the table's row rectangles, so the
        // label's height follows its row's height.
        setPreferredSize(new Dimension(rect.width, rect.height));

        // 选中与否, 设置相应字体及边框
        if (this.table.getSelectionModel().isSelectedIndex(index)) {
            setFont(selectedFont);
            setBorder(selectedBorder);
        } else {
            setFont(normalFont);
            setBorder(normalBorder);
        }

        // 获取行高
        setText(String.valueOf(rect.height));

        // The pixel height set just above stays only when a height is specified, so a specified
        // 35-pixel row shows "35".
        if (this.table instanceof Table2D) {
            // 行高未设定时显示对应的提示文本
            if (((Table2D) (this.table)).getTable().getSpecifiedRowHeight(index) == null) {
                setText(BUNDLE.getString("table.editor.size.fixed"));
            }
        }

        return this;
    }
}
