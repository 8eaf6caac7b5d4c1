/*
 * Row header list for a Tree2D, with one cell per tree row, that lets the user change row heights.
 * getCellBounds takes each cell's vertical extent from the tree's row bounds so the header lines
 * up with the rows. A press in the band near a row's bottom starts a resize, dragging sets that
 * row's height and release ends it; a double-click toggles a row between a fitted height and the
 * tree's default. After each change the header is relaid out and the tree resized to its preferred
 * size.
 */
package com.bridanor.foreui.widget.plot_area.editor.tree;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.List;

import javax.swing.JList;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Row header of the tree editor, supports resizing the row heights.
 * 
 */
public class TreeRowHeader extends JList {

	private static final long serialVersionUID = 1L;

	private static final LiveResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

	private static final int MINIMUM_ROW_HEIGHT = 15;

	private Tree2D tree;

	// Resizing
	private boolean resizingRowHeight = false;
	/**
	 * Drag state set in mousePressed, read in mouseDragged and cleared in mouseReleased; -1 means
	 * no resize is in progress.
	 */
	private int resizingRowIndex = -1;
	private int resizingBaseY = -1;
	private int resizingBaseHeight = -1;

	public TreeRowHeader(final Tree2D tree2D) {

		super(new TreeRowHeaderModel(tree2D));

		tree = tree2D;

		setBorder(null);
		// -1 lets each cell take its own height instead of one fixed height.
		setFixedCellHeight(-1);
		setFixedCellWidth(preferredHeaderWidth());

		setCellRenderer(new TreeRowHeaderRenderer(tree2D, this));

		setToolTipText(BUNDLE.getString("tree.editor.row.header.tips")); //$NON-NLS-1$

		addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {

				int row = tree.getRowForLocation(e.getX(), e.getY());
				if (row == -1) {
					// treat click as close to tree as possible
					row = tree.getClosestRowForLocation(e.getX(), e.getY());
				}

				// A row with no stored height gets the preferred height of its node text's cell
				// blocks and remembers it; a row with one returns to the tree's default height and
				// forgets it.
				if (e.getClickCount() >= 2 && row != -1) {
					if (tree.getTree().getSpecifiedRowHeight(row) == null) {
						// auto height
						int bestH = 0;
						TreePath tp = tree.getPathForRow(row);
						DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) tp.getLastPathComponent();
						String cellText = String.valueOf(dmtn.getUserObject());
						final List<List<String>> cellBlocks = Tree.getTreeCellBlocks(cellText);
						Dimension preferredSize = Tree.calculatePreferredCellSize(tree.getTree(), cellBlocks);
						if (preferredSize.height > bestH) {
							bestH = preferredSize.height;
						}
						tree.setRowHeight(row, bestH);

						// remember the specified row height
						tree.getTree().specifyRowHeight(row, bestH);
					} else {
						// Restore to original height
						tree.setRowHeight(row, tree.getTree().getRowHeight());
						tree.getTree().specifyRowHeight(row, null);
					}

					updateRowHeaders();
					tree.setSize(tree.getPreferredSize());
				}
			}

			public void mousePressed(MouseEvent e) {

				if (tree.isEditing()) {
					tree.getCellEditor().stopCellEditing();
				}

				resizingRowIndex = getRowResizerIndexByPoint(e.getPoint());
				// A resize starts only inside a row's resize band; the nearest row is selected
				// either way.
				resizingRowHeight = (resizingRowIndex != -1);
				if (resizingRowHeight) {
					resizingBaseY = e.getY();
					resizingBaseHeight = getCellBounds(resizingRowIndex, resizingRowIndex).height;
				}

				int row = tree.getRowForLocation(e.getX(), e.getY());
				if (row == -1) {
					// treat click as close to tree as possible
					row = tree.getClosestRowForLocation(e.getX(), e.getY());
				}
				tree.getSelectionModel().setSelectionPath(tree.getPathForRow(row));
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

				if (getRowResizerIndexByPoint(e.getPoint()) == -1) {

					setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				} else {
					setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
				}
			}

			public void mouseDragged(MouseEvent e) {

				if (resizingRowHeight) {
					// Height follows the drag distance from the press, floored at 15: base 20,
					// pressed at y 18 and dragged to y 8, gives 10, raised to 15.
					int tempH = resizingBaseHeight + e.getY() - resizingBaseY;
					if (tempH < MINIMUM_ROW_HEIGHT) {
						tempH = MINIMUM_ROW_HEIGHT;
					}

					tree.setRowHeight(resizingRowIndex, tempH);
					updateRowHeaders();
					tree.setSize(tree.getPreferredSize());
				}
			}
		});
	}

	/**
	 * Each row's band is 5 pixels tall and starts 7 pixels above its bottom edge: for a row at y 0
	 * with height 20, the band covers y 13 to 17. The first matching row wins.
	 */
	private int getRowResizerIndexByPoint(Point pt) {

		int size = getModel().getSize();
		for (int i = 0; i < size; i++) {
			Rectangle r = getCellBounds(i, i);
			r.y += r.height - 7;
			r.height = 5;
			if (r.contains(pt)) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Spans both rows in either order, from the upper row's top to the lower row's bottom, at the
	 * header's fixed width.
	 */
	public Rectangle getCellBounds(int row1, int row2) {

		Rectangle rect1 = tree.getRowBounds(row1);
		Rectangle rect2 = tree.getRowBounds(row2);

		int y = 0;
		int h = 0;

		if (rect1.y < rect2.y) {
			y = rect1.y;
			h = rect2.y + rect2.height - y;
		} else {
			y = rect2.y;
			h = rect1.y + rect1.height - y;
		}

		return new Rectangle(0, y, getFixedCellWidth(), h);
	}

	public int preferredHeaderWidth() {
		return 50;
	}

	public void updateRowHeaders() {

		// Switching the orientation away and back fires changes that make the list lay out its
		// cells again; setting the current value alone would change nothing.
		setLayoutOrientation(JList.HORIZONTAL_WRAP);
		setLayoutOrientation(JList.VERTICAL);
	}
}
