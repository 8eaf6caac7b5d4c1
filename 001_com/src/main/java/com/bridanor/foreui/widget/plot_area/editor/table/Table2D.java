/*
 * Edits a Table data object in a Swing grid: Table2DModel wraps the same Table held in this.table,
 * and a TableRowHeader shows the row labels beside it. Column widths go both ways: dragging a
 * header edge writes widths into the Table, while installHeader reads the Table's actual widths
 * and row heights back once the grid sits in a JScrollPane viewport. Formatting setters apply one
 * value to every selected cell through the model, then stop any open edit and repaint. Row and
 * column insert and delete methods record widths and heights before calling the model and restore
 * them afterwards.
 */
package com.bridanor.foreui.widget.plot_area.editor.table;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.util.CssValueConverter;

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
import java.util.ResourceBundle;

import javax.swing.InputMap;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

public class Table2D extends JTable {
    private static final long serialVersionUID = 1L;
    /**
     * Shared resource bundle; only the column header tooltip text is read from it here.
     */
    private static final ResourceBundle BUNDLE = GlobalEnv.getResourceBundle();
    /**
     *  The original data object
     */
    private Table table;
    /**
     *  The row header view
     */
    private TableRowHeader rowHeader;
    /**
     *  Constructor
     * @param table
     */
    public Table2D(Table table) {
        // The model is built on the same Table that is stored below, so cell edits and width
        // changes reach one object.
        super(new Table2DModel(table));
        this.table = table;
        this.rowHeader = new TableRowHeader(this);
        // Turns off the JTable behaviour where typing on a cell starts an edit, so editing starts
        // only through the key bindings below.
        this.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);
        // ENTER and F2 start editing the current cell
        InputMap imap = this.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),"startEditing");
        imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0),"startEditing");

        // Header
        final JTableHeader header = this.getTableHeader();
        // Fixes the header row at 25 pixels high.
        header.setPreferredSize(new Dimension(25,25));
        header.setDefaultRenderer(new TableColumnHeaderRenderer(header));
        // With reordering off, a view column index always equals its model index, so the header
        // handlers can pass view indices straight to the Table.
        header.setReorderingAllowed(false);
        header.setResizingAllowed(true);
        header.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        header.setToolTipText(BUNDLE.getString("table.editor.column.header.tips"));
        header.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                int col = header.columnAtPoint(e.getPoint());
                // A double-click toggles a pinned width. If the column has none, its current
                // preferred width is stored, e.g. column 2 at 80 becomes pinned at 80. If it has
                // one, the width is cleared and installHeader reapplies the widths the Table now
                // reports. columnAtPoint gives -1 beyond the last column, and that case is
                // skipped.
                if (e.getClickCount() >= 2 && col != -1) {
                    Integer width = Table2D.this.table.getSpecifiedColumnWidth(col);
                    if (width == null) {
                        width = Table2D.this.getColumnModel().getColumn(col).getPreferredWidth();
                        Table2D.this.table.specifyColumnWidth(col, width);
                    } else {
                        Table2D.this.table.specifyColumnWidth(col, null);
                        Table2D.this.installHeader();
                    }
                    header.repaint();
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {
                // Finishes any open edit before the selection moves, so the value being typed goes
                // through the editor first. Then the pressed column is selected whole.
                if (Table2D.this.isEditing()) {
                    Table2D.this.getCellEditor().stopCellEditing();
                }
                int col = header.columnAtPoint(e.getPoint());
                Table2D.this.selectColumn(col);
            }
        });

        this.getColumnModel().addColumnModelListener(new TableColumnModelListener() {

            @Override
            public void columnAdded(TableColumnModelEvent e) {
            }

            @Override
            public void columnMarginChanged(ChangeEvent e) {
                // getResizingColumn is non-null only while the user drags a header edge, so width
                // changes made in code (as in installHeader) are not written back here. The
                // dragged column's width is stored under its model index. The sum of all widths
                // goes to changeWidth: for widths 50, 80 and 60 the Table's width becomes 190.
                TableColumn tc = header.getResizingColumn();
                if (tc != null) {
                    int idx = tc.getModelIndex();
                    Table2D.this.table.specifyColumnWidth(idx, tc.getWidth());
                    int width = Table2D.this.getTotalHeaderWidth();
                    Table2D.this.table.changeWidth(width);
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
                // Acts once a row selection change has settled: focus returns to the grid and an
                // open edit is stopped, so moving to another row ends the edit.
                if (!e.getValueIsAdjusting()) {
                    Table2D.this.requestFocus();
                    if (Table2D.this.isEditing()) {
                        Table2D.this.getCellEditor().stopCellEditing();
                    }
                }
            }
        });

        this.getColumnModel().getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // The same edit-stopping rule applies when the column selection settles, but focus
                // is not requested.
                if (!e.getValueIsAdjusting()) {
                    if (Table2D.this.isEditing()) {
                        Table2D.this.getCellEditor().stopCellEditing();
                    }
                }
            }
        });

        // With auto-resize off, each column keeps its own width instead of stretching to fill the
        // viewport, so the grid width is the sum of the column widths. Cell selection allows the
        // rectangular selections that the formatting setters scan.
        this.setAutoResizeMode(AUTO_RESIZE_OFF);
        this.setCellSelectionEnabled(true);
        this.setDefaultRenderer(Object.class, new Table2DCellRenderer());
        this.setDefaultEditor(Object.class, new Table2DCellEditor());
    }
    /**
     *  Install the header view.
     */
    public void installHeader() {
        // Works only when the grid is the view of a JScrollPane's viewport; otherwise the method
        // does nothing. It must therefore run after the grid has been added to a scroll pane.
        Container c = this.getParent();
        if (c instanceof JViewport) {
            c = c.getParent();
            if (c instanceof JScrollPane) {
                JScrollPane scrollpane = (JScrollPane) c;
                // Both scrollbars are hidden, so the scroll pane never shows scrolling controls.
                scrollpane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
                scrollpane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
                int cols = this.getColumnCount();
                // The width array is indexed by column, and the loop assumes it has at least
                // getColumnCount entries.
                int[] wds = this.getTable().getActualColumnWidths();
                for (int i = 0; i < cols; i++) {
                    this.getColumnModel().getColumn(i).setPreferredWidth(wds[i]);
                }
                int rows = this.getRowCount();
                for (int i = 0; i < rows; i++) {
                    this.setRowHeight(i, this.table.getRealRowHeight(i));
                }
                // A new label is made for each corner because one Swing component can have only
                // one parent.
                scrollpane.setRowHeaderView(this.rowHeader);
                scrollpane.setCorner(JScrollPane.UPPER_LEFT_CORNER, this.createHeaderCorner());
                scrollpane.setCorner(JScrollPane.UPPER_RIGHT_CORNER, this.createHeaderCorner());
                scrollpane.setCorner(JScrollPane.LOWER_LEFT_CORNER, this.createHeaderCorner());
                scrollpane.setCorner(JScrollPane.LOWER_RIGHT_CORNER, this.createHeaderCorner());
                scrollpane.revalidate();
            }
        }
    }

    /**
     * Adds up the current widths, not the preferred ones, so during a header drag it includes the
     * column's new width.
     */
    public int getTotalHeaderWidth() {
        int ret = 0;
        int cols = this.getColumnCount();
        for (int i = 0; i < cols; i++) {
            ret += this.getColumnModel().getColumn(i).getWidth();
        }
        return ret;
    }

    /**
     * Tells both the grid and the row header list to re-read everything, over the full row range,
     * after the Table's shape has changed.
     */
    public void updateTableStructure() {
        Table2DModel tm = (Table2DModel)this.getModel();
        tm.fireTableStructureChanged();
        TableRowHeaderModel rm = (TableRowHeaderModel) this.rowHeader.getModel();
        rm.fireContentsChanged(this, 0, rm.getSize());
    }

    private JLabel createHeaderCorner() {
        JLabel ret = new JLabel("");
        ret.setBorder(new TableHeaderBorder());
        // Light grey fill with the header border, so the corners match the column header.
        // setOpaque is needed for a JLabel to paint its background.
        ret.setBackground(new Color(238,238,238));
        ret.setOpaque(true);
        return ret;
    }

    public Table getTable() {
        return this.table;
    }

    public TableRowHeader getRowHeader() {
        return this.rowHeader;
    }

    @Override
    public int getRowHeight() {
        // this.table is still null if this runs during the JTable constructor, before the field is
        // set, so 0 is returned then.
        if (this.table == null) {
            return 0;
        }
        return this.table.getRowHeight();
    }

    /**
     * Hands pending cell values to the model's commitData.
     */
    public void commitData() {
        Table2DModel tm = (Table2DModel)this.getModel();
        tm.commitData();
    }

    /**
     * Scans every row and column and applies the alignment to each selected cell, so the cost is
     * rows times columns. Any open editor is stopped after the model update, and the repaint shows
     * the new format. The setters below all follow this same pattern.
     */
    public void setCellsAlignment(Integer newAlignment) {
        Table2DModel tm = (Table2DModel)this.getModel();
        int rows = this.getRowCount();
        int cols = this.getColumnCount();
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                if (this.isCellSelected(i, j)) {
                    tm.setCellsAlignment(i, j, newAlignment);
                }
            }
        }
        if (this.isEditing()) {
            this.getCellEditor().stopCellEditing();
        }
        this.repaint();
    }

    /**
     * Vertical alignment, applied cell by cell to the selection.
     */
    public void setCellsVerticalAlignment(Integer newVerticalAlignment) {
        Table2DModel tm = (Table2DModel)this.getModel();
        int rows = this.getRowCount();
        int cols = this.getColumnCount();
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                if (this.isCellSelected(i, j)) {
                    tm.setCellsVerticalAlignment(i, j, newVerticalAlignment);
                }
            }
        }
        if (this.isEditing()) {
            this.getCellEditor().stopCellEditing();
        }
        this.repaint();
    }

    /**
     * Bold flag, applied to each selected cell.
     */
    public void setCellsBold(Boolean isBold) {
        Table2DModel tm = (Table2DModel)this.getModel();
        int rows = this.getRowCount();
        int cols = this.getColumnCount();
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                if (this.isCellSelected(i, j)) {
                    tm.setCellsBold(i, j, isBold);
                }
            }
        }
        if (this.isEditing()) {
            this.getCellEditor().stopCellEditing();
        }
        this.repaint();
    }

    /**
     * Italic flag, applied to each selected cell.
     */
    public void setCellsItalic(Boolean isItalic) {
        Table2DModel tm = (Table2DModel)this.getModel();
        int rows = this.getRowCount();
        int cols = this.getColumnCount();
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                if (this.isCellSelected(i, j)) {
                    tm.setCellsItalic(i, j, isItalic);
                }
            }
        }
        if (this.isEditing()) {
            this.getCellEditor().stopCellEditing();
        }
        this.repaint();
    }

    /**
     * Underline flag, applied to each selected cell.
     */
    public void setCellsUnderline(Boolean isUnderline) {
        Table2DModel tm = (Table2DModel)this.getModel();
        int rows = this.getRowCount();
        int cols = this.getColumnCount();
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                if (this.isCellSelected(i, j)) {
                    tm.setCellsUnderline(i, j, isUnderline);
                }
            }
        }
        if (this.isEditing()) {
            this.getCellEditor().stopCellEditing();
        }
        this.repaint();
    }

    /**
     * Font name, applied to each selected cell.
     */
    public void setCellsFontName(String fontName) {
        Table2DModel tm = (Table2DModel)this.getModel();
        int rows = this.getRowCount();
        int cols = this.getColumnCount();
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                if (this.isCellSelected(i, j)) {
                    tm.setCellsFontName(i, j, fontName);
                }
            }
        }
        if (this.isEditing()) {
            this.getCellEditor().stopCellEditing();
        }
        this.repaint();
    }

    /**
     * Font size, applied to each selected cell.
     */
    public void setCellsFontSize(Float newFontSize) {
        Table2DModel tm = (Table2DModel)this.getModel();
        int rows = this.getRowCount();
        int cols = this.getColumnCount();
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                if (this.isCellSelected(i, j)) {
                    tm.setCellsFontSize(i, j, newFontSize);
                }
            }
        }
        if (this.isEditing()) {
            this.getCellEditor().stopCellEditing();
        }
        this.repaint();
    }

    /**
     * Text colour, applied to each selected cell.
     */
    public void setCellsTextColor(Color newColor) {
        Table2DModel tm = (Table2DModel)this.getModel();
        int rows = this.getRowCount();
        int cols = this.getColumnCount();
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                if (this.isCellSelected(i, j)) {
                    tm.setCellsTextColor(i, j, newColor);
                }
            }
        }
        if (this.isEditing()) {
            this.getCellEditor().stopCellEditing();
        }
        this.repaint();
    }

    /**
     * Returns points with x as the column and y as the row, in row-major order. For example, rows
     * 1 and 2 of column 3 give (3,1) then (3,2).
     */
    public List<Point>  getSelectedCells() {
        List<Point> ret = new ArrayList<>();
        int rows = this.getRowCount();
        int cols = this.getColumnCount();
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                if (this.isCellSelected(i, j)) {
                    ret.add(new Point(j, i));
                }
            }
        }
        return ret;
    }

    /**
     * Selects a single row index and the full column range; with cell selection on, this
     * highlights the whole row.
     */
    public void selectRow(int row) {
        this.getSelectionModel().setSelectionInterval(row, row);
        this.getColumnModel().getSelectionModel().setSelectionInterval(0, this.getColumnCount()-1);
    }

    public void selectColumn(int col) {
        this.getSelectionModel().setSelectionInterval(0, this.getRowCount()-1);
        this.getColumnModel().getSelectionModel().setSelectionInterval(col, col);
    }

    /**
     * Inserts at the first selected row, so the new row takes that index and the old rows move
     * down. The new row is then selected, and the row header labels are rebuilt.
     */
    public void insertRow() {
        Table2DModel model = (Table2DModel)this.getModel();
        int row = this.getSelectedRow();
        model.insertRow(row);
        this.selectRow(row);
        this.rowHeader.updateRowHeaders();
    }

    /**
     * Inserts just after the last selected row: with rows 2 to 4 selected, the new row goes in at
     * 5. Nothing happens when no row is selected.
     */
    public void appendRow() {
        Table2DModel model = (Table2DModel)this.getModel();
        int len = this.getSelectedRowCount();
        if (len > 0) {
            int row = this.getSelectedRows()[len-1] +1;
            model.insertRow(row);
            this.selectRow(row);
            this.rowHeader.updateRowHeaders();
        }
    }

    /**
     * Records the current widths and puts 50 at the new column's position: widths [60,70,80] with
     * index 1 become [60,50,70,80]. These widths and the Table's row heights are put back after
     * the model inserts the column. The width loop is bounded by both sizes.
     */
    public void insertColumn() {
        int index = this.getSelectedColumn();
        if (index < 0) { return; }
        List<Integer> wds = new ArrayList<>();
        for (int i = 0; i < this.getColumnCount(); i++) {
            wds.add(this.getColumnModel().getColumn(i).getWidth());
        }
        wds.add(index, 50);
        List<Integer> hts = new ArrayList<>();
        for (int i = 0; i < this.getRowCount(); i++) {
            hts.add(this.table.getRealRowHeight(i));
        }
        Table2DModel model = (Table2DModel)this.getModel();
        model.insertColumn(index);
        for (int i = 0; i < this.getColumnCount() && i < wds.size(); i++) {
            this.getColumnModel().getColumn(i).setPreferredWidth(wds.get(i));
        }
        for (int i = 0; i < this.getRowCount(); i++) {
            this.setRowHeight(i, hts.get(i));
        }
        this.selectColumn(index);
    }

    /**
     * Like insertColumn, but the new column goes after the last selected column. That index is at
     * most the column count, so inserting 50 into the width list there is always valid.
     */
    public void appendColumn() {
        int len = this.getSelectedColumnCount();
        if (len > 0) {
            int index = this.getSelectedColumns()[len-1] + 1;
            List<Integer> wds = new ArrayList<>();
            for (int i = 0; i < this.getColumnCount(); i++) {
                wds.add(this.getColumnModel().getColumn(i).getWidth());
            }
            wds.add(index, 50);
            List<Integer> hts = new ArrayList<>();
            for (int i = 0; i < this.getRowCount(); i++) {
                hts.add(this.table.getRealRowHeight(i));
            }
            Table2DModel model = (Table2DModel)this.getModel();
            model.insertColumn(index);
            for (int i = 0; i < this.getColumnCount() && i < wds.size(); i++) {
                this.getColumnModel().getColumn(i).setPreferredWidth(wds.get(i));
            }
            for (int i = 0; i < this.getRowCount(); i++) {
                this.setRowHeight(i, hts.get(i));
            }
            this.selectColumn(index);
        }
    }

    /**
     * Passes every selected row index to the model in one call, then renumbers the row header.
     */
    public void deleteSelectedRows() {
        Table2DModel model = (Table2DModel)this.getModel();
        model.deleteRows(this.getSelectedRows());
        this.rowHeader.updateRowHeaders();
    }

    /**
     * Keeps the widths of the surviving columns in order: widths [60,70,80,90] with columns 1 and
     * 2 selected leave [60,90]. These are applied to the remaining columns after deletion, and the
     * row heights are restored.
     */
    public void deleteSelectedColumns() {
        List<Integer> wds = new ArrayList<>();
        int[] csels = this.getSelectedColumns();
        for (int i = 0; i < this.getColumnCount(); i++) {
            if (!CssValueConverter.containsInt(csels, i)) {
                wds.add(this.getColumnModel().getColumn(i).getWidth());
            }
        }
        List<Integer> hts = new ArrayList<>();
        for (int i = 0; i < this.getRowCount(); i++) {
            hts.add(this.table.getRealRowHeight(i));
        }
        Table2DModel model = (Table2DModel)this.getModel();
        model.deleteColumns(this.getSelectedColumns());
        for (int i = 0; i < this.getColumnCount() && i < wds.size(); i++) {
            this.getColumnModel().getColumn(i).setPreferredWidth(wds.get(i));
        }
        for (int i = 0; i < this.getRowCount(); i++) {
            this.setRowHeight(i, hts.get(i));
        }
    }

}
