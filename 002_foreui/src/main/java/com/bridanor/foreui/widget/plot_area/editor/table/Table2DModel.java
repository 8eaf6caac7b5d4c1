/*
 * Exposes a Table element's grid of cell strings to a JTable. Sizes and values come from
 * table.getTableStrings, which fills a Dimension with the column count (width) and row count
 * (height). Edits write straight into the lists, and commitData must be called afterwards so
 * Table.buildTableContent rebuilds the element's text from the strings and alignments. Row and
 * column inserts and deletes keep four things in step: the string lists, the alignment lists, the
 * cached column/row count, and the index-keyed row-height or column-width maps. Each then fires
 * the matching table event.
 */
package com.bridanor.foreui.widget.plot_area.editor.table;

import com.bridanor.foreui.data.element.Table;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.table.AbstractTableModel;

/**
 * 二维表格模型
 * AbstractTableModel 类为 TableModel 接口的许多方法提供了默认实现
 * 只让子类继承的时候实现那些必要的方法
 */
public class Table2DModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;

    /*
     * 与表格元件之间的关联
     */
    private Table table;

    // 新增列宽(未设定时)
    public static final int NEW_COLUMN_WIDTH = 50;

    /*
     * 构造函数
     */
    public Table2DModel(Table table) {
        super();

        this.table = table;
    }

    public Table getTable() {
        return table;
    }

    /**
     * The column count is the width filled in by getTableStrings; with no table there are 0
     * columns, and getRowCount likewise returns 0 rows.
     */
    public int getColumnCount() {
        if (table == null) {
            return 0;
        }

        Dimension dimension = new Dimension();
        table.getTableStrings(dimension);
        return dimension.width;
    }

    public int getRowCount() {
        if (table == null) {
            return 0;
        }

        Dimension dimension = new Dimension();
        table.getTableStrings(dimension);
        return dimension.height;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        Dimension dimension = new Dimension();
        List tableStrings = table.getTableStrings(dimension);

        if (rowIndex >= 0 && rowIndex < dimension.height && columnIndex >= 0 && columnIndex < dimension.width) {
            List rows = (List) tableStrings.get(rowIndex);
            // Stored text marks line breaks as a backslash followed by n; here they become real
            // newlines, so the stored "a\nb" shows as two lines. Out-of-range indexes return null.
            return ((String) (rows.get(columnIndex))).replaceAll("\\\\n", "\n");
        } else {
            return null;
        }
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        Dimension dimension = new Dimension();
        List tableStrings = table.getTableStrings(dimension);

        if (rowIndex >= 0 && rowIndex < dimension.height && columnIndex >= 0 && columnIndex < dimension.width) {
            List rows = (List) (tableStrings.get(rowIndex));
            // String.valueOf turns a null value into the text "null"; writes outside the grid are
            // ignored.
            String valueString = String.valueOf(aValue);

            rows.set(columnIndex, valueString);
        }
    }

    /**
     * Every cell is editable, whatever its position.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return true;
    }

    /**
     * 提交数据修改操作
     */
    public void commitData() {
        Dimension dimension = new Dimension();
        List tableStrings = table.getTableStrings(dimension);
        // Only here do the in-memory edits reach the element's text; skipping this call leaves the
        // text unchanged.
        List cellAlignments = table.getCellAlignments();

        // 构建内容文本
        table.setText(Table.buildTableContent(tableStrings, cellAlignments));
    }

    /**
     * 单元对齐设置
     * @param x 行
     * @param y 列
     * @param alignment 对齐
     */
    public void setCellsAlignment(int x, int y, Integer alignment) {
        // Indexes are not checked, so an x or y outside the alignment grid throws.
        List cellAlignments = table.getCellAlignments();

        // 获取对应的数据行
        List rows = (List) cellAlignments.get(x);
        // 设置
        rows.set(y, alignment);
    }

    /**
     * 插入行
     */
    public void insertRow(int rowIndex) {
        // Passing null gives no size back, so the row width is read from getCachedColRowCount
        // instead. That same Dimension is the one incremented below.
        List tableStrings = table.getTableStrings(null);
        List cellAlignments = table.getCellAlignments();

        Dimension colRowCount = table.getCachedColRowCount();

        List newRow = new ArrayList();
        List newAlignments = new ArrayList();

        // 根据列数创建行，并以单空格作为缺省字符填充
        for (int i = 0; i < colRowCount.width; ++i) {
            // New cells hold a single space and a null alignment, matching what deleteRows uses
            // for a reset row.
            newRow.add(" ");
            newAlignments.add(null);
        }

        // Strings and alignments are inserted at the same index so row i of both lists keeps
        // describing the same row. A rowIndex equal to the row count appends.
        tableStrings.add(rowIndex, newRow);
        cellAlignments.add(rowIndex, newAlignments);

        // 设置行高
        this.addRowHeightToMap(rowIndex, null);

        // The row-height map has just been shifted, so the new row holds a null entry and existing
        // heights follow their rows.
        colRowCount.height++;

        // 通知相关监听器
        this.fireTableRowsInserted(rowIndex, rowIndex);
    }

    /**
     * 插入列
     */
    public void insertColumn(int columnIndex) {
        List tableStrings = table.getTableStrings(null);
        List cellAlignments = table.getCellAlignments();

        Dimension colRowCount = table.getCachedColRowCount();

        // 对每行都插入元素，并以单空格作为缺省字符填充
        for (int i = 0; i < colRowCount.height; ++i) {
            List rows = (List) (tableStrings.get(i));
            List alignments = (List) (cellAlignments.get(i));
            rows.add(columnIndex, " ");
            alignments.add(columnIndex, null);
        }

        // 设置列宽
        List columnWidths = table.getPreferredColumnWidths();
        // The new column gets a preferred width of 50 and a null entry in the width map; the map
        // shift keeps later columns' widths with their columns.
        columnWidths.add(columnIndex, NEW_COLUMN_WIDTH);
        this.addColumnWidthToMap(columnIndex, null);

        colRowCount.width++;

        // A structure change is fired because the column count changed and the JTable must rebuild
        // its columns.
        fireTableStructureChanged();
    }

    /**
     * 删除行
     */
    public void deleteRows(int selectedRows[]) {
        List tableStrings = table.getTableStrings(null);
        List cellAlignments = table.getCellAlignments();

        Dimension cachedColRowCount = table.getCachedColRowCount();

        // 注意:使用倒序更为安全
        for (int i = selectedRows.length - 1; i >= 0; --i) {
            // Removing from the highest index down keeps the lower indexes valid. For selected
            // rows [1,3], row 3 goes first, then row 1; in ascending order, removing 1 would shift
            // the old row 3 to index 2. This relies on the array being in ascending order.
            tableStrings.remove(selectedRows[i]);
            cellAlignments.remove(selectedRows[i]);

            // 联动删除行高数据的映射
            this.removeRowHeightFromMap(selectedRows[i]);

            cachedColRowCount.height--;
            this.fireTableRowsDeleted(selectedRows[i], selectedRows[i]);
        }

        // After deleting every row, one blank row of spaces is added back so the table never has
        // zero rows.
        if (cachedColRowCount.height == 0) {
            // 无行时，重置表格，并置表格为一行
            List emptyRows = new ArrayList();
            List emptyRowsAlignments = new ArrayList();

            // 根据列数创建行，并以单空格作为缺省字符填充
            for (int i = 0; i < cachedColRowCount.width; ++i) {
                emptyRows.add(" ");
                emptyRowsAlignments.add(null);
            }

            tableStrings.add(emptyRows);
            cellAlignments.add(emptyRowsAlignments);
            cachedColRowCount.height = 1;
            this.fireTableRowsInserted(0, 0);
        }
    }

    /*
     * 联动删除行高数据映射
     * 删除映射后，大于删除索引的映射需对应前移（按升序处理，避免覆盖）
     */
    private void removeRowHeightFromMap(int rowIndex) {
        // Keys are copied into a TreeSet so the map can change while iterating, in ascending
        // order. With {1:20, 4:30, 5:40}, removing row 3 moves 4 to 3 and then 5 to 4, each into a
        // slot already free.
        Map rowHeightMap = table.getRowHeightMap();

        rowHeightMap.remove(rowIndex);

        Set keys = new TreeSet();
        keys.addAll(rowHeightMap.keySet());

        for (Iterator iter = keys.iterator(); iter.hasNext();) {
            Integer appliedRowIndex = (Integer) (iter.next());

            if (appliedRowIndex > rowIndex) {
                rowHeightMap.put(appliedRowIndex - 1, rowHeightMap.remove(appliedRowIndex));
            }
        }
    }

    /*
     * 联动新增行高数据映射
     * 添加映射后，大于等于添加索引的映射需对应后移（按降序处理，避免覆盖）
     */
    private void addRowHeightToMap(int rowIndex, Integer height) {
        // Descending order moves each key into a slot already vacated. With {2:a, 3:b}, inserting
        // at 2 moves 3 to 4, then 2 to 3, and finally puts 2 with the given height.
        Map rowHeightMap = table.getRowHeightMap();

        TreeSet keys = new TreeSet();
        keys.addAll(rowHeightMap.keySet());

        for (Iterator iter = keys.descendingIterator(); iter.hasNext();) {
            Integer appliedRowIndex = (Integer) (iter.next());

            if (appliedRowIndex >= rowIndex) {
                rowHeightMap.put(appliedRowIndex + 1, rowHeightMap.remove(appliedRowIndex));
            }
        }

        rowHeightMap.put(rowIndex, height);
    }

    /*
     * 删除列
     */
    public void deleteColumns(int selectedColumns[]) {
        // As in deleteRows, columns are removed from the highest selected index down, from every
        // row's string and alignment lists. The width map is shifted per column.
        List tableStrings = table.getTableStrings(null);
        List cellAlignments = table.getCellAlignments();

        Dimension cachedColRowCount = table.getCachedColRowCount();

        // 注意:使用倒序更为安全
        for (int i = selectedColumns.length - 1; i >= 0; --i) {
            // 遍历所有行，同时删除
            for (int j = 0; j < cachedColRowCount.height; ++j) {
                List rows = (List) (tableStrings.get(j));
                List alignments = (List) (cellAlignments.get(j));

                rows.remove(selectedColumns[i]);
                alignments.remove(selectedColumns[i]);
            }

            // 联动删除列宽数据的映射
            this.removeColumnWidthFromMap(selectedColumns[i]);

            cachedColRowCount.width--;
        }

        // With no columns left, each row gets back one blank cell so the table keeps at least one
        // column.
        if (cachedColRowCount.width == 0) {
            // 列为零时，恢复最小可选的默认列数
            for (int i = 0; i < cachedColRowCount.height; ++i) {
                ((List) (tableStrings.get(i))).add(" ");
                ((List) (cellAlignments.get(i))).add(null);
            }

            cachedColRowCount.width = 1;
        }

        // Fired once after all removals because the column structure changed.
        this.fireTableStructureChanged();
    }

    /*
     * 联动删除列宽数据映射
     * 删除映射后，大于删除索引的映射需对应前移（按升序处理，避免覆盖）
     */
    private void removeColumnWidthFromMap(int columnIndex) {
        // This is the column counterpart of removeRowHeightFromMap: it drops the key and shifts
        // larger keys down by one in ascending order.
        Map columnWidthMap = table.getColumnWidthMap();

        columnWidthMap.remove(columnIndex);

        Set keys = new TreeSet();
        keys.addAll(columnWidthMap.keySet());

        for (Iterator iter = keys.iterator(); iter.hasNext();) {
            Integer appliedColumnIndex = (Integer) (iter.next());

            if (appliedColumnIndex > columnIndex) {
                columnWidthMap.put(appliedColumnIndex - 1, columnWidthMap.remove(appliedColumnIndex));
            }
        }
    }

    /*
     * 联动新增列宽数据映射
     * 添加映射后，大于等于添加索引的映射需对应后移（按降序处理，避免覆盖）
     */
    private void addColumnWidthToMap(int columnIndex, Integer width) {
        // This is the column counterpart of addRowHeightToMap: it shifts keys at or above
        // columnIndex up by one in descending order, then stores width.
        Map columnWidthMap = table.getColumnWidthMap();

        TreeSet keys = new TreeSet();
        keys.addAll(columnWidthMap.keySet());

        for (Iterator iter = keys.descendingIterator(); iter.hasNext();) {
            Integer appliedColumnIndex = (Integer) (iter.next());

            if (appliedColumnIndex >= columnIndex) {
                columnWidthMap.put(appliedColumnIndex + 1, columnWidthMap.remove(appliedColumnIndex));
            }
        }

        columnWidthMap.put(columnIndex, width);
    }
}
