/*
 * Renders each tree row with a fresh DefaultTreeCellRenderer per call, swapping in the entity's
 * preferred icon. It picks one of two equally wide borders by comparing the row with the tree's
 * drop row.
 */
package com.bridanor.foreui.widget.tree;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.util.LookAndFeelColors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws each node with its entity's icon and outlines the row marked as the drop target.
 */
public class EntityCellRenderer extends DefaultTreeCellRenderer {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Used only on the drop row. A one-pixel gray line surrounds two pixels of padding.
	 */
	private Border selectedBorder = BorderFactory.createCompoundBorder(
			new LineBorder(Color.GRAY, 1), BorderFactory.createEmptyBorder(2, 2, 2, 2));
	private Border normalBorder = BorderFactory.createEmptyBorder(3, 3, 3, 3);

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		// A new renderer is built on every call, so icon and border set on it never carry over to
		// another row.
		DefaultTreeCellRenderer c = (DefaultTreeCellRenderer) new DefaultTreeCellRenderer()
				.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		// The tree must be an EntityTree. Its root holds no entity (4.60 trees start from an empty
		// root), so only nodes holding a BaseEntity get the entity's icon.
		if (node.getUserObject() instanceof BaseEntity) {
			c.setIcon(((BaseEntity) node.getUserObject()).getPreferredIcon());
		}
		// Show border when the node is the drop target (gray outline)
		if (row == ((EntityTree) tree).getDropRow()) {
			// Both borders take 3 pixels per side (1 line plus 2 padding, against 3 empty), so the
			// row keeps its size when the outline appears.
			c.setBorder(selectedBorder);
		} else {
			c.setBorder(normalBorder);
		}
		return c;
	}

	@Override
	public void paint(Graphics g) {
		// Under the program's own look and feel only paintComponent runs, so JComponent's border
		// and child painting are skipped for this component. Under any other look and feel the
		// full paint runs.
		if (LookAndFeelColors.isBridaNor()) {
			// 自定义外观下，直接绘制组件
			this.paintComponent(g);
		} else {//如果是别的LNF，强制改回去
			super.paint(g);
		}
	}

}
