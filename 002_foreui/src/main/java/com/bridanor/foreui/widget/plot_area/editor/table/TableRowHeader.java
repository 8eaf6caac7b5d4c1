/*
 * Shows a row header beside a Table2D as a JList with one cell per table row. getCellBounds takes
 * each cell's bounds from the table's row rectangles, so header heights follow the rows. A single
 * click selects the row. A double click switches the row between a specified height fitted to its
 * content and the table's default row height. Pressing in a thin strip near a row's bottom starts
 * a resize: the press records the row and base values, drags apply the new height to both the
 * JTable and the Table element, and the release clears the state. updateRowHeaders refreshes the
 * list after every height change.
 */
package com.bridanor.foreui.widget.plot_area.editor.table;

import com.bridanor.foreui.data.element.Table;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.List;

import javax.swing.JList;

/**
 * 表格行标题
 */
public class TableRowHeader extends JList {
    private static final long serialVersionUID = 1L;

    /**
     * Lower bound for heights set by dragging.
     */
    private static final int MINIMUM_ROW_HEIGHT = 15;

    /*
     * 二维表格
     */
    private Table2D table;

    // 正在改变行高的标记
    private boolean resizingRowHeight = false;
    // 正在改变行高的行号
    private int resizingRowIndex = -1;
    // 改变行高时的基准Y坐标及基准行高
    private int resizingBaseY = -1;
    /**
     * These resize fields are set by mousePressed, read by mouseDragged and reset to -1 or false
     * by mouseReleased.
     */
    private int resizingBaseHeight = -1;

    public TableRowHeader(final Table2D table) {
        super(new TableRowHeaderModel(table));
        this.table = table;

        setBorder(null);
        // A height of -1 means no fixed height, so each cell is measured from its renderer, which
        // sizes itself to getCellBounds.
        setFixedCellHeight(-1);
        setFixedCellWidth(preferredHeaderWidth());
        // 设置渲染器
        setCellRenderer(new TableRowHeaderRenderer(table, this));

        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // 获取鼠标所处的行
                int row = table.rowAtPoint(e.getPoint());

                // The list point is passed to table.rowAtPoint; this works because the list's y
                // coordinates follow the table's rows. A click outside every row gives -1.
                if (e.getClickCount() >= 2) {
                    if (row != -1) {
                        // 如果高度未设定, 按内容计算并设定; 如果已设定, 则还原为未设定
                        if (table.getTable().getSpecifiedRowHeight(row) == null) {

                            // The fitted height is the largest preferred cell height across the
                            // row's columns; cells preferring 18, 32 and 20 pixels give 32.
                            Table2DModel model = (Table2DModel) table.getModel();
                            int columnCount = model.getColumnCount();
                            int height = 0;

                            for (int j = 0; j < columnCount; j++) {
                                String cellString = (String) model.getValueAt(row, j);
                                List cellBlocks = Table.getTableCellBlocks(String.valueOf(cellString));
                                Dimension cellPreferredSize = Table
                                        .calculatePreferredCellSize(table.getTable(), cellBlocks);
                                if (cellPreferredSize.height > height) {
                                    height = cellPreferredSize.height;
                                }
                            }
                            // 应用最大高度
                            table.setRowHeight(row, height);
                            // 未设定, 按实算
                            table.getTable().specifyRowHeight(row, height);
                        } else {
                            // 已设定, 取消
                            table.setRowHeight(row, table.getTable().getRowHeight());
                            // Passing null clears the specified height, which makes both headers
                            // show their unspecified text.
                            table.getTable().specifyRowHeight(row, null);
                        }
                        updateRowHeaders();
                    }
                } else {
                    // 点击, 选择该行
                    table.selectRow(row);
                }
            }

            public void mousePressed(MouseEvent e) {
                // 表格当前正在编辑, 停止编辑
                if (table.isEditing()) {
                    // Stopping the editor first commits a pending cell edit before the row heights
                    // change.
                    table.getCellEditor().stopCellEditing();
                }

                // A press outside any resize strip leaves resizingRowHeight false, so the
                // following drag does nothing.
                resizingRowIndex = getRowResizerIndexByPoint(e.getPoint());
                resizingRowHeight = (resizingRowIndex != -1);

                if (resizingRowHeight) {
                    resizingBaseY = e.getY();
                    Rectangle bounds = getCellBounds(resizingRowIndex, resizingRowIndex);
                    resizingBaseHeight = bounds.height;
                }
            }

            public void mouseReleased(MouseEvent e) {
                resizingRowIndex = -1;
                resizingRowHeight = false;
                resizingBaseY = -1;
                resizingBaseHeight = -1;
            }
        });

        addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent e) {
                // 获取鼠标所处的行拖拽区域
                int rowResizeRegion = getRowResizerIndexByPoint(e.getPoint());

                if (rowResizeRegion == -1) {
                    // 没有拖拽区域
                    setCursor(Cursor.getDefaultCursor());
                } else {
                    // 更改鼠标样式为调整大小状
                    setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
                }
            }

            public void mouseDragged(MouseEvent e) {
                if (resizingRowHeight) {
                    // New height = base height + vertical drag distance; base 20, pressed at y 95
                    // and dragged to 110 gives 35, while dragging to 80 gives 5, raised to 15.
                    int height = resizingBaseHeight + e.getY() - resizingBaseY;
                    if (height < MINIMUM_ROW_HEIGHT) {
                        height = MINIMUM_ROW_HEIGHT;
                    }

                    // 设置到表格中去
                    table.setRowHeight(resizingRowIndex, height);
                    // 并且设定到table中去, 用来区分该行是否设置了行高
                    table.getTable().specifyRowHeight(resizingRowIndex, height);

                    updateRowHeaders();
                }
            }
        });
    }

    /*
     * 根据点坐标获取行拖拽区间的索引值, 返回-1表示没有可拖拽区域
     */
    private int getRowResizerIndexByPoint(Point point) {
        // Each row's strip starts 7 pixels above its bottom edge and is 5 pixels high. For a row
        // at y 0 with height 20, points with y from 13 to 17 match. The first matching row is
        // returned.
        int nRows = getModel().getSize();

        for (int i = 0; i < nRows; i++) {
            Rectangle rect = getCellBounds(i, i);

            // 单元底部向上7像素处取5像素高的区域作为可拖拽区间
            rect.y += (rect.height - 7);
            rect.height = 5;

            if (rect.contains(point)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Bounds come from column 0 of the table, so header rows line up with table rows. The two
     * indexes may come in either order. Rows 0 (y 0, height 20) and 2 (y 40, height 30) give y 0
     * and height 70.
     */
    public Rectangle getCellBounds(int index0, int index1) {
        Rectangle rect0 = this.table.getCellRect(index0, 0, true);
        Rectangle rect1 = this.table.getCellRect(index1, 0, true);

        int y;
        int height;

        // 交换
        if (rect0.y < rect1.y) {
            y = rect0.y;
            height = rect1.y + rect1.height - rect0.y;
        } else {
            y = rect1.y;
            height = rect0.y + rect0.height - rect1.y;
        }

        return new Rectangle(0, y, getFixedCellWidth(), height);
    }

    public int preferredHeaderWidth() {
        return 50;
    }

    public void updateRowHeaders() {
        // Switching the layout orientation away and back makes the list recompute its cached cell
        // sizes after a row height has changed.
        setLayoutOrientation(JList.HORIZONTAL_WRAP);
        setLayoutOrientation(JList.VERTICAL);
    }
}
