/*
 * Provides a vertical header list beside a Table2D, with one entry per table row. getCellBounds
 * copies each table row's rectangle, and the renderer sizes itself from those bounds, so the
 * entries line up with the rows. Dragging the lower edge of an entry sets and pins that row's
 * height. A double click switches a row between a height fitted to its content and the table's
 * default height. After every change, updateRowHeaders makes the list lay out again.
 */
package com.bridanor.foreui.widget.plot_area.editor.table;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.plot_area.editor.TableEditor;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.List;

import javax.swing.JList;

public class TableRowHeader extends JList<Object> {

	private static final long serialVersionUID = 1L;

	private static final LiveResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

	private static final int MINIMUM_ROW_HEIGHT = 15;

	private Table2D table;

	/**
	 * Press-drag-release state. It is filled on mousePressed when the press lands on a resize band
	 * and reset on mouseReleased.
	 */
	private boolean resizingRowHeight = false;

	private int resizingRowIndex = -1;

	private int resizingBaseY = -1;

	private int resizingBaseHeight = -1;

	public TableRowHeader(final Table2D table, final TableEditor tableEditor) {
		super(new TableRowHeaderModel(table));
		this.table = table;
		setBorder(null);
		// A fixed height of -1 makes the list ask the renderer for each entry's height. The
		// renderer answers with the table row's height.
		setFixedCellHeight(-1);
		setFixedCellWidth(preferredHeaderWidth());
		setCellRenderer(new TableRowHeaderRenderer(table, this));
		setToolTipText(BUNDLE.getString("table.editor.row.header.tips"));

		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int row = table.rowAtPoint(e.getPoint());

				if (e.getClickCount() >= 2 && row != -1) {
					// A row with no specified height gets the largest preferred height among its
					// cells, and that height is pinned. A row with a specified height goes back to
					// the table default, and its specification is cleared.
					if (table.getTable().getSpecifiedRowHeight(row) == null) {
						Table2DModel model = (Table2DModel) table.getModel();
						int colCount = model.getColumnCount();
						int maxTextRowCount = 0;

						List formats = table.getTable().getCellFormats();
						for (int i = 0; i < colCount; ++i) {
							Table.TableCellFormat format = (Table.TableCellFormat) ((List) formats.get(row)).get(i);
							List cells = Table.getTableCellBlocks(String.valueOf(model.getValueAt(row, i)));
							Dimension cellSize = Table.calculatePreferredCellSize(table.getTable(), cells, format);
							if (cellSize.height > maxTextRowCount) {
								maxTextRowCount = cellSize.height;
							}
						}

						table.setRowHeight(row, maxTextRowCount);
						table.getTable().specifyRowHeight(row, maxTextRowCount);

					} else {
						table.setRowHeight(row, table.getTable().getRowHeight());
						table.getTable().specifyRowHeight(row, null);
					}

					updateRowHeaders();
				}

			}

			@Override
			public void mousePressed(MouseEvent e) {

				// An open cell edit is stopped before the resize or the row selection starts.
				if (table.isEditing()) {
					table.getCellEditor().stopCellEditing();
				}

				resizingRowIndex = getRowResizerIndexByPoint(e.getPoint());
				resizingRowHeight = (resizingRowIndex != -1);
				if (resizingRowHeight) {
					resizingBaseY = e.getY();
					resizingBaseHeight = getCellBounds(resizingRowIndex, resizingRowIndex).height;
				}

				int row = table.rowAtPoint(e.getPoint());
				table.selectRow(row);
			}

			@Override
			public void mouseReleased(MouseEvent e) {

				// The editor is told about size changes only when a resize actually took place.
				if (resizingRowHeight) {
					tableEditor.onCellSizeChanged();
					tableEditor.onTableSizeChanged();
				}

				resizingRowIndex = -1;
				resizingRowHeight = false;
				resizingBaseY = -1;
				resizingBaseHeight = -1;
			}
		});

		addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseMoved(MouseEvent e) {
				if (getRowResizerIndexByPoint(e.getPoint()) == -1) {
					setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				} else {
					setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
				}
			}

			public void mouseDragged(MouseEvent e) {
				if (resizingRowHeight) {

					// The new height is the height at press plus the vertical drag distance, with
					// a floor of MINIMUM_ROW_HEIGHT. Example: height 20, pressed at y 38, dragged
					// to y 30 gives 12, so the height becomes 15.
					int w = resizingBaseHeight + e.getY() - resizingBaseY;
					if (w < MINIMUM_ROW_HEIGHT) {
						w = MINIMUM_ROW_HEIGHT;
					}

					table.setRowHeight(resizingRowIndex, w);
					table.getTable().specifyRowHeight(resizingRowIndex, w);
					updateRowHeaders();
				}
			}
		});

	}

	/**
	 * The resize band of each row is 5 pixels tall and starts 7 pixels above the row's bottom
	 * edge. Example: a row at y 0 with height 20 has its band at y 13 to 17. The first matching
	 * row is returned, or -1 when none matches.
	 */
	private int getRowResizerIndexByPoint(Point p) {
		Rectangle r;

		int itemCount = getModel().getSize();
		for (int i = 0; i < itemCount; ++i) {
			r = getCellBounds(i, i);
			r.y = r.y + r.height - 7;
			r.height = 5;
			if (r.contains(p)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Overrides the list's bounds with the table's column-0 rectangles. The two rows may be given
	 * in either order, and the width is the header's fixed cell width.
	 */
	public Rectangle getCellBounds(int start, int end) {
		Rectangle rect = table.getCellRect(start, 0, true);
		Rectangle end_rect = table.getCellRect(end, 0, true);

		int sy = 0, h = 0;
		if (rect.y < end_rect.y) {
			sy = rect.y;
			h = end_rect.y + end_rect.height - sy;
		} else {
			sy = end_rect.y;
			h = rect.y + rect.height - sy;
		}

		return new Rectangle(0, sy, getFixedCellWidth(), h);
	}

	public int preferredHeaderWidth() {
		return 50;
	}

	/**
	 * Switching the orientation away and back fires layout property changes, so the list measures
	 * its entries again and picks up the new row heights.
	 */
	public void updateRowHeaders() {

		setLayoutOrientation(JList.HORIZONTAL_WRAP);
		setLayoutOrientation(JList.VERTICAL);

	}

}
