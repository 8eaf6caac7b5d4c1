/*
 * Tree cell renderer that lays a check box, the delegate renderer's component and a note label
 * side by side in one panel. For nodes holding a BaseElement it shows safeGetId as the label text,
 * and shows the element's note with an icon when the note is not blank. The check box follows
 * CheckSelectionModel: checked, unchecked, or null for a partial selection. The same panel is
 * returned for every row.
 */
package com.bridanor.foreui.widget.elementselector;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.data.element.BaseElement;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * 针对有备注的元素显示！
 *
 */
public class NoteTreeCellRenderer extends JPanel implements TreeCellRenderer {
	private static final long serialVersionUID = 1L;
	private TreeCellRenderer delegateRenderer;
	private TriStateCheckBox checkBox = new TriStateCheckBox();
	private JLabel noteLabel = new JLabel(AppResources.getIcon("note.png"));

	private CheckSelectionModel rowStateProvider;

	public NoteTreeCellRenderer(TreeCellRenderer delegate,
			CheckSelectionModel selectionModel) {
		this.delegateRenderer = delegate;
		this.rowStateProvider = selectionModel;

		setLayout(new BorderLayout());
		setOpaque(false);
		checkBox.setOpaque(false);
	}

	/**
	 * Wraps the delegate's component with a check box on the left and the
	 * element's note on the right.
	 */
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		Component result = delegateRenderer.getTreeCellRendererComponent(tree,
				value, selected, expanded, leaf, row, hasFocus);
		if (result instanceof JLabel) {
			JLabel jl = (JLabel) result;
			// Drops the delegate's icon so the row shows only text beside the check box.
			jl.setIcon(null);
			if (value instanceof DefaultMutableTreeNode) {
				DefaultMutableTreeNode n = (DefaultMutableTreeNode) value;
				if (n.getUserObject() instanceof BaseElement) {
					BaseElement el = (BaseElement) n.getUserObject();

					jl.setText(el.safeGetId());

					if (el.getNote() == null
							|| el.getNote().trim().length() == 0) {
						noteLabel.setText("");
						noteLabel.setIcon(null);
					} else {
						noteLabel.setText(el.getNote());
						noteLabel.setIcon(AppResources.getIcon("note.png"));
					}
				} else {
					noteLabel.setText("");
					noteLabel.setIcon(null);
				}
			}
		}

		// The check state comes from the row's path rather than from value; when the row has no
		// path the box keeps its previous state.
		TreePath path = tree.getPathForRow(row);
		if (path != null) {
			// Set CheckBox state
			if (rowStateProvider.isPathSelected(path, true)) {
				checkBox.setState(Boolean.TRUE);
			} else {
				checkBox.setState(rowStateProvider.isPartiallySelected(path) ? null
						: Boolean.FALSE);
			}
		}

		// Children are re-added on each call because the delegate may return a different component
		// each time.
		removeAll();
		add(checkBox, BorderLayout.WEST);
		add(result, BorderLayout.CENTER);
		add(noteLabel, BorderLayout.EAST);
		return this;
	}
}
