/*
 * A Swing JTable that edits a Table element. It wraps the element in a Table2DModel and adds a row
 * header and a column header of fixed height. Every formatting, insert, delete and move operation
 * below is built as a command and run through the owning plot area's command queue. Dragging a
 * column border writes the new width back into the Table, and the parent editor is told once, when
 * the mouse is released. installHeader only works once the component sits in a JScrollPane's
 * viewport; it copies column widths and row heights from the Table and installs the row header and
 * the four corners. Selection changes and formatting calls stop any open cell edit, and each
 * finished edit notifies the parent editor.
 */
package com.bridanor.foreui.widget.plot_area.editor.table;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.table.DeleteRowsCommand;
import com.bridanor.foreui.command.table.MoveColumnLeftCommand;
import com.bridanor.foreui.command.table.MoveColumnRightCommand;
import com.bridanor.foreui.command.table.MoveRowsDownCommand;
import com.bridanor.foreui.command.table.MoveTableRowsCommand;
import com.bridanor.foreui.command.table.SetCellAlignCommand;
import com.bridanor.foreui.command.table.SetCellBoldCommand;
import com.bridanor.foreui.command.table.SetCellFontNameCommand;
import com.bridanor.foreui.command.table.SetCellFontSizeCommand;
import com.bridanor.foreui.command.table.TableChangeCellTextColorCommand;
import com.bridanor.foreui.command.table.SetCellUnderlineCommand;
import com.bridanor.foreui.command.table.SetCellValignCommand;
import com.bridanor.foreui.command.table.TableAddColumnCommand;
import com.bridanor.foreui.command.table.TableItalicCommand;
import com.bridanor.foreui.command.table.AddRowCommand;
import com.bridanor.foreui.command.table.DeleteColumnsCommand;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.plot_area.editor.TableEditor;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

public class Table2D extends JTable {
    private static final long serialVersionUID = 1L;
    private static final LiveResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

    /**
     * The header subclass below forces this height, whatever its default preferred height would
     * be.
     */
    private static final int COLUMN_HEADER_HEIGHT = 25;

    /**
     * updateRowHeader replaces this instance, so getRowHeader returns the new header only after
     * that call.
     */
    private TableRowHeader rowHeader;
    private Table table;
    private TableEditor parentEditor;
    /**
     * Set by columnMarginChanged on each step of a header drag and cleared in mouseReleased, so
     * the parent editor gets one pair of size notifications per drag instead of one per pixel.
     */
    private boolean columnWidthChanged = false;

    public Table2D(final Table table, final TableEditor parentEditor) {
        // The model is set before table is assigned, which is why getRowHeight has to cope with a
        // null table.
        this.setModel(new Table2DModel(table));
        this.table = table;
        this.parentEditor = parentEditor;
        this.rowHeader = new TableRowHeader(this, parentEditor);

        // Typing no longer starts an edit; editing begins only through the Enter and F2 bindings
        // below, a double click, or the editor itself.
        this.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);
        this.putClientProperty("terminateEditOnFocusLost", true);

        // Binding Enter to startEditing here replaces JTable's default Enter action of moving the
        // selection to the next row.
        InputMap inputMap = this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "startEditing");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), "startEditing");

        final JTableHeader header = new JTableHeader(getColumnModel()) {
            private static final long serialVersionUID = 1L;

            @Override
            public Dimension getPreferredSize() {
                Dimension d = super.getPreferredSize();
                d.height = COLUMN_HEADER_HEIGHT;
                return d;
            }
        };
        this.setTableHeader(header);

        header.setDefaultRenderer(new TableColumnHeaderRenderer(header));
        // With reordering off, a view column index always equals the model index, so columnAtPoint
        // results are passed straight to the Table as column numbers.
        header.setReorderingAllowed(false);
        header.setResizingAllowed(true);
        header.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        header.setToolTipText(BUNDLE.getString("table.editor.column.header.tips"));
        header.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int column = header.columnAtPoint(e.getPoint());
                // A double click toggles a pinned width. With no width specified, the column's
                // current preferred width, for example 120, is stored. Otherwise the stored width
                // is cleared and installHeader reapplies the widths reported by
                // getActualColumnWidths.
                if (e.getClickCount() >= 2 && column != -1) {
                    Integer colWidth = Table2D.this.table.getSpecifiedColumnWidth(column);
                    if (colWidth == null) {
                        int w = Table2D.this.getColumnModel().getColumn(column).getPreferredWidth();
                        Table2D.this.table.specifyColumnWidth(column, w);
                    } else {
                        Table2D.this.table.specifyColumnWidth(column, null);
                        Table2D.this.installHeader();
                    }

                    header.repaint();
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {
                // Stopping the edit first commits the open text, which also fires onTextChanged,
                // before the selection moves to the clicked column.
                if (Table2D.this.isEditing())
                    Table2D.this.getCellEditor().stopCellEditing();

                int column = header.columnAtPoint(e.getPoint());
                Table2D.this.selectColumn(column);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                // Only fires the notifications if a drag actually resized a column since the last
                // release.
                if (Table2D.this.columnWidthChanged) {
                    parentEditor.onCellSizeChanged();
                    parentEditor.onTableSizeChanged();
                    Table2D.this.columnWidthChanged = false;
                }
            }
        });
        this.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
            @Override
            public void columnAdded(TableColumnModelEvent e) {
            }

            @Override
            public void columnMarginChanged(ChangeEvent e) {
                // getResizingColumn is non-null only while the user drags a border, so widths set
                // in code, such as in installHeader, are not written back here.
                TableColumn resizingColumn = header.getResizingColumn();
                if (resizingColumn != null) {
                    int column = resizingColumn.getModelIndex();
                    Table2D.this.table.specifyColumnWidth(column, resizingColumn.getWidth());
                    // The Table's width follows the sum of all column widths; for columns of 80,
                    // 120 and 100 it becomes 300.
                    Table2D.this.table.changeWidth(Table2D.this.getTotalHeaderWidth());
                    Table2D.this.columnWidthChanged = true;
                }
            }

            @Override
            public void columnMoved(TableColumnModelEvent e) {
            }

            @Override
            public void columnRemoved(TableColumnModelEvent e) {
            }

            @Override
            public void columnSelectionChanged(ListSelectionEvent e) {
            }
        });

        this.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Acts only on the final event of a selection change. Focus returns to the table,
                // and any open editor is committed.
                if (!e.getValueIsAdjusting()) {
                    Table2D.this.requestFocus();
                    if (Table2D.this.isEditing())
                        Table2D.this.getCellEditor().stopCellEditing();
                }
            }
        });
        this.getColumnModel().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Same commit on column selection changes, without requesting focus.
                if (!e.getValueIsAdjusting() && Table2D.this.isEditing())
                    Table2D.this.getCellEditor().stopCellEditing();
            }
        });

        // Columns keep their stored widths instead of being stretched to the viewport; a wider
        // table scrolls horizontally.
        this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        this.setCellSelectionEnabled(true);

        this.setDefaultRenderer(Object.class, new Table2DCellRenderer());

        Table2DCellEditor cellEditor = new Table2DCellEditor();
        cellEditor.addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent e) {
                // Only a committed edit notifies the parent editor; a cancelled edit changes
                // nothing.
                parentEditor.onTextChanged();
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });
        this.setDefaultEditor(Object.class, cellEditor);
    }

    /**
     * 将行头和角落控件加入到表格中
     */
    public void installHeader() {
        // Does nothing unless the table is the view of a viewport whose parent is a JScrollPane.
        Container parent = this.getParent();
        if (parent instanceof JViewport) {
            parent = parent.getParent();

            if (parent instanceof JScrollPane) {
                JScrollPane sp = (JScrollPane) parent;
                sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
                sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

                int columnCount = this.getColumnCount();
                // This array is indexed by view column, so it must hold at least getColumnCount()
                // entries.
                int colWidth[] = this.getTable().getActualColumnWidths();
                for(int i = 0; i < columnCount; i++)
                    this.getColumnModel().getColumn(i).setPreferredWidth(colWidth[i]);

                int rowCount = this.getRowCount();
                for(int i = 0; i < rowCount; i++)
                    this.setRowHeight(i, table.getRealRowHeight(i));

                // Installs the current rowHeader, which after updateRowHeader is the newly built
                // one.
                sp.setRowHeaderView(rowHeader);

                // A Swing component can have only one parent, so each corner gets its own label.
                sp.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, this.createHeaderCorner());
                sp.setCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER, this.createHeaderCorner());
                sp.setCorner(ScrollPaneConstants.LOWER_LEFT_CORNER, this.createHeaderCorner());
                sp.setCorner(ScrollPaneConstants.LOWER_RIGHT_CORNER, this.createHeaderCorner());

                sp.revalidate();
            }
        }
    }

    /**
     * 获取表头总宽度
     */
    public int getTotalHeaderWidth() {
        // Sums the columns' current widths rather than their preferred widths, so the result
        // matches what is shown during a drag.
        int columnCount = this.getColumnCount();
        int headerWidth = 0;
        for(int i = 0; i < columnCount; i++) {
            headerWidth += this.getColumnModel().getColumn(i).getWidth();
        }
        return headerWidth;
    }

    /**
     * 更新表格
     */
    public void updateTableStructure() {
        Table2DModel modelT = (Table2DModel)this.getModel();
        // A structure change makes JTable recreate its columns and drop per-row heights, so widths
        // and heights must be reapplied through installHeader afterwards.
        modelT.fireTableStructureChanged();
        TableRowHeaderModel model = (TableRowHeaderModel)rowHeader.getModel();
        model.fireContentsChanged(this, 0, model.getSize());
    }

    /**
     * 创建行头角落控件
     */
    private JLabel createHeaderCorner() {
        JLabel cell = new JLabel("");
        cell.setBorder(new TableHeaderBorder());
        // setOpaque is needed below, since a JLabel is transparent by default and would not paint
        // this background.
        cell.setBackground(new Color(238, 238, 238));
        cell.setOpaque(true);
        return cell;
    }

    public Table getTable() { return table; }
    public TableRowHeader getRowHeader() { return rowHeader; }
    @Override
    public int getRowHeight() {
        if (table == null) {
            return 0;
        }
        return table.getRowHeight();
    }

    public void commitData() {
        Table2DModel model = (Table2DModel)this.getModel();
        // Holds this component's monitor, so the model commit cannot overlap other code that locks
        // the same Table2D.
        synchronized (this) {
            model.commitData();
        }
    }

    /**
     * 设置某些单元格的对齐方式
     * @param list 若干单元格
     * @param align 对齐方式
     */
    public void setCellsAlignment(List<Point> list, Integer align) {
        // Each formatting setter follows this pattern: build the command for the given cells, run
        // it through the plot area's command queue, stop editing, then repaint.
        SetCellAlignCommand cmd = new SetCellAlignCommand(this, list, align);
        parentEditor.getOwnerPlotArea().getCommandQueue().execute(cmd);

        // The edit is stopped after the command so that any open text is committed and the cell
        // repaints with the new style.
        if (this.isEditing())
            this.getCellEditor().stopCellEditing();
        this.repaint();
    }

    /**
     * 设置某些单元格的垂直对齐方式
     * @param list 若干单元格
     * @param align 对齐方式
     */
    public void setCellsVerticalAlignment(List<Point> list, Integer align) {
        SetCellValignCommand cmd = new SetCellValignCommand(this, list, align);
        parentEditor.getOwnerPlotArea().getCommandQueue().execute(cmd);

        if (this.isEditing())
            this.getCellEditor().stopCellEditing();
        this.repaint();
    }

    /**
     * 设置某些单元格是否加粗
     * @param list 若干单元格
     * @param bold 是否加粗
     */
    public void setCellsBold(List<Point> list, Boolean bold) {
        SetCellBoldCommand cmd = new SetCellBoldCommand(this, list, bold);
        parentEditor.getOwnerPlotArea().getCommandQueue().execute(cmd);

        if (this.isEditing())
            this.getCellEditor().stopCellEditing();
        this.repaint();
    }

    /**
     * 设置某些单元格是否斜体
     * @param list 若干单元格
     * @param italic 是否斜体
     */
    public void setCellsItalic(List<Point> list, Boolean italic) {
        TableItalicCommand cmd = new TableItalicCommand(this, list, italic);
        parentEditor.getOwnerPlotArea().getCommandQueue().execute(cmd);

        if (this.isEditing())
            this.getCellEditor().stopCellEditing();
        this.repaint();
    }

    /**
     * 设置某些单元格是否带下划线
     * @param list 若干单元格
     * @param underline 是否带下划线
     */
    public void setCellsUnderline(List<Point> list, Boolean underline) {
        SetCellUnderlineCommand cmd = new SetCellUnderlineCommand(this, list, underline);
        parentEditor.getOwnerPlotArea().getCommandQueue().execute(cmd);

        if (this.isEditing())
            this.getCellEditor().stopCellEditing();
        this.repaint();
    }

    /**
     * 设置某些单元格字体名称
     * @param list 若干单元格
     * @param fontName 字体名称
     */
    public void setCellsFontName(List<Point> list, String fontName) {
        SetCellFontNameCommand cmd = new SetCellFontNameCommand(this, list, fontName);
        parentEditor.getOwnerPlotArea().getCommandQueue().execute(cmd);

        if (this.isEditing())
            this.getCellEditor().stopCellEditing();
        this.repaint();
    }

    /**
     * 设置某些单元格字号
     * @param list 若干单元格
     * @param fontSize 字号
     */
    public void setCellsFontSize(List<Point> list, Float fontSize) {
        SetCellFontSizeCommand cmd = new SetCellFontSizeCommand(this, list, fontSize);
        parentEditor.getOwnerPlotArea().getCommandQueue().execute(cmd);

        if (this.isEditing())
            this.getCellEditor().stopCellEditing();
        this.repaint();
    }

    /**
     * 设置某些单元格文本色
     * @param list 若干单元格
     * @param color 颜色
     */
    public void setCellsTextColor(List<Point> list, Color color) {
        TableChangeCellTextColorCommand cmd = new TableChangeCellTextColorCommand(this, list, color);
        parentEditor.getOwnerPlotArea().getCommandQueue().execute(cmd);

        if (this.isEditing())
            this.getCellEditor().stopCellEditing();
        this.repaint();
    }

    /**
     * 获取被选中的单元格的位置
     */
    public List<Point> getSelectedCells() {
        // Cells are collected row by row, with x as the column and y as the row; for example, rows
        // 0 to 1 of column 2 give (2,0) then (2,1).
        List<Point> list = new ArrayList<Point>();
        final int rowCount = this.getRowCount();
        final int columnCount = this.getColumnCount();
        for(int r = 0; r < rowCount; r++) {
            for(int c = 0; c < columnCount; c++) {
                if (this.isCellSelected(r, c))
                    list.add(new Point(c, r));
            }
        }
        return list;
    }

    public void selectRow(int r) {
        // Selects one row across every column, because row and column selection are set separately
        // when cell selection is enabled.
        this.getSelectionModel().setSelectionInterval(r, r);
        this.getColumnModel().getSelectionModel().setSelectionInterval(0, this.getColumnCount()-1);
    }

    public void selectColumn(int col) {
        // Selects every row within one column, to match a click on the column header.
        this.getSelectionModel().setSelectionInterval(0, this.getRowCount()-1);
        this.getColumnModel().getSelectionModel().setSelectionInterval(col, col);
    }

    /**
     * 在当前被选择的行之前插入一个新空行
     */
    public void insertRow() {
        // getSelectedRow gives the lowest selected row, or -1 when nothing is selected; the
        // command receives this along with the whole selection.
        int index = this.getSelectedRow();
        AddRowCommand cmd = new AddRowCommand(this, index, this.getSelectedRows());
        parentEditor.getOwnerPlotArea().getCommandQueue().execute(cmd);
    }

    /**
     * 在最后一个被选择的行之后添加一个新空行
     */
    public void appendRow() {
        int[] selectedIdx = this.getSelectedRows();
        int len = selectedIdx.length;
        if(len > 0) {
            // getSelectedRows is ascending, so the last entry is the bottom row; with rows 2, 3
            // and 5 selected, the new row goes in at 6. With no rows selected, nothing happens.
            int index = selectedIdx[len-1] + 1;
            AddRowCommand cmd = new AddRowCommand(this, index, selectedIdx);
            parentEditor.getOwnerPlotArea().getCommandQueue().execute(cmd);
        }
    }

    /**
     * 在当前被选择的列之前插入一个新空列
     */
    public void insertColumn() {
        // getSelectedColumn is the leftmost selected column, and the new column goes before it.
        TableAddColumnCommand cmd = new TableAddColumnCommand(this, this.getSelectedColumn(), this.getSelectedColumns());
        parentEditor.getOwnerPlotArea().getCommandQueue().execute(cmd);
    }

    /**
     * 在最后一个被选择的列之后添加一个新空列
     */
    public void appendColumn() {
        int len = this.getSelectedColumnCount();
        if(len > 0) {
            // Same rule as appendRow: with columns 1 and 4 selected, the new column goes in at 5;
            // with none selected, nothing happens.
            int index = this.getSelectedColumns()[len-1] + 1;
            TableAddColumnCommand cmd = new TableAddColumnCommand(this, index, this.getSelectedColumns());
            parentEditor.getOwnerPlotArea().getCommandQueue().execute(cmd);
        }
    }

    /**
     * 删除选中的一行或多行
     */
    public void deleteSelectedRows() {
        // The selected row indices go to the command, which performs the deletion in a way the
        // command queue can manage.
        DeleteRowsCommand cmd = new DeleteRowsCommand(this, this.getSelectedRows());
        parentEditor.getOwnerPlotArea().getCommandQueue().execute(cmd);
    }

    /**
     * 删除选中的一列或多列
     */
    public void deleteSelectedColumns() {
        DeleteColumnsCommand cmd = new DeleteColumnsCommand(this, this.getSelectedColumns());
        parentEditor.getOwnerPlotArea().getCommandQueue().execute(cmd);
    }

    /**
     * 更新行头
     */
    public void updateRowHeader() {
        // Runs before installHeader, which reads row heights and column widths from the Table.
        table.calculateRowColSizes();
        // A new header is built each time, and installHeader then places it in the scroll pane.
        rowHeader = new TableRowHeader(this, parentEditor);
        installHeader();
    }

    /**
     * 下移若干行
     */
    public void moveRowsDown() {
        // Each move method passes only the selected indices; the command performs the move.
        MoveRowsDownCommand cmd = new MoveRowsDownCommand(this, this.getSelectedRows());
        parentEditor.getOwnerPlotArea().getCommandQueue().execute(cmd);
    }

    /**
     * 上移若干行
     */
    public void moveRowsUp() {
        // Moving up uses MoveTableRowsCommand with the selected rows, in the same way moveRowsDown
        // uses its own command.
        MoveTableRowsCommand cmd = new MoveTableRowsCommand(this, this.getSelectedRows());
        parentEditor.getOwnerPlotArea().getCommandQueue().execute(cmd);
    }

    /**
     * 右移若干列
     */
    public void moveColumnsRight() {
        // Only the selected column indices are passed; a missing selection is not checked here.
        MoveColumnRightCommand cmd = new MoveColumnRightCommand(this, this.getSelectedColumns());
        parentEditor.getOwnerPlotArea().getCommandQueue().execute(cmd);
    }

    /**
     * 左移若干列
     */
    public void moveColumnsLeft() {
        MoveColumnLeftCommand cmd = new MoveColumnLeftCommand(this, this.getSelectedColumns());
        parentEditor.getOwnerPlotArea().getCommandQueue().execute(cmd);
    }

    public void commitChanges() {
        // Goes through the parent editor's commitData, not this class's commitData, which only
        // commits the model.
        this.parentEditor.commitData();
    }

    public TableEditor getParentEditor() { return this.parentEditor; }
}
