/*
 * Paints each visible row's entity note in gray beside an EntityTree, taking row positions from
 * the tree itself so that notes line up with their rows. The constructor routes model changes, a
 * model replacement and expand or collapse events to one refresh that revalidates and repaints,
 * since each of these can move, add or remove rows.
 */
package com.bridanor.foreui.widget.tree;

import com.bridanor.foreui.data.behavior.BaseEntity;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Shows the note of each behaviour node on the height of its row in the tree beside it.
 */
public class NoteList extends JComponent {
	private static final long serialVersionUID = 1L;

	private final EntityTree tree;

	public NoteList(EntityTree tree) {
		this.tree = tree;
		final TreeModelListener modelListener = new TreeModelListener() {
			public void treeNodesChanged(TreeModelEvent e) { refresh(); }
			public void treeNodesInserted(TreeModelEvent e) { refresh(); }
			public void treeNodesRemoved(TreeModelEvent e) { refresh(); }
			public void treeStructureChanged(TreeModelEvent e) { refresh(); }
		};
		tree.getModel().addTreeModelListener(modelListener);
		tree.addPropertyChangeListener("model", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// Moves the single model listener from the old model to the new one, so events
				// keep arriving after the tree's model is swapped.
				if (evt.getOldValue() != null) ((javax.swing.tree.TreeModel) evt.getOldValue()).removeTreeModelListener(modelListener);
				if (evt.getNewValue() != null) ((javax.swing.tree.TreeModel) evt.getNewValue()).addTreeModelListener(modelListener);
				refresh();
			}
		});
		tree.addTreeExpansionListener(new TreeExpansionListener() {
			public void treeExpanded(TreeExpansionEvent event) { refresh(); }
			public void treeCollapsed(TreeExpansionEvent event) { refresh(); }
		});
	}

	private void refresh() {
		revalidate();
		repaint();
	}

	@Override
	public Dimension getPreferredSize() {
		// A width of zero leaves the width to the layout. The height follows the tree, so tree row
		// coordinates can be used here unchanged.
		return new Dimension(0, tree.getPreferredSize().height);
	}

	@Override
	protected void paintComponent(Graphics g) {
		g.setColor(getBackground() != null ? getBackground() : Color.WHITE);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(Color.GRAY);
		FontMetrics fm = g.getFontMetrics();
		// Row y values are taken from the tree and drawn as they are. Notes therefore land on the
		// right rows only while this component and the tree share the same vertical origin.
		for (int row = 0; row < tree.getRowCount(); row++) {
			TreePath path = tree.getPathForRow(row);
			Object o = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
			Rectangle r = tree.getRowBounds(row);
			if (o instanceof BaseEntity && ((BaseEntity) o).getNote() != null && r != null) {
				// Newlines become spaces so that a note stays on its row. The baseline centres the
				// text: for y 40, height 20, ascent 12 and descent 3 it is 40 + 29 / 2 = 54.
				g.drawString(((BaseEntity) o).getNote().replace('\n', ' '), 4, r.y + (r.height + fm.getAscent() - fm.getDescent()) / 2);
			}
		}
	}
}
