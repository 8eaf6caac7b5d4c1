/*
 * FlowLayout that keeps FlowLayout's placement of components but computes its preferred and
 * minimum sizes by simulating the row wrapping at the container's current width. layoutSize walks
 * the visible components and starts a new row whenever the next one would exceed the usable width.
 * addRow folds each finished row into a running total made of the widest row and the stacked row
 * heights.
 */
package com.bridanor.foreui.widget.enhance;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * A FlowLayout whose preferred size wraps the components onto as many rows as the container's
 * current width needs, so a panel in a scroll pane or BorderLayout grows in height.
 */
public class WrapLayout extends FlowLayout {
	private static final long serialVersionUID = 1L;

	public WrapLayout() {
		super();
	}

	public WrapLayout(int align) {
		super(align);
	}

	public WrapLayout(int align, int hgap, int vgap) {
		super(align, hgap, vgap);
	}

	@Override
	public Dimension preferredLayoutSize(Container target) {
		return layoutSize(target, true);
	}

	@Override
	public Dimension minimumLayoutSize(Container target) {
		Dimension minimum = layoutSize(target, false);
		// The reported minimum width is hgap + 1 pixels narrower than the wrapped content; for
		// example, 200 wide with hgap 5 gives 194.
		minimum.width -= (getHgap() + 1);
		return minimum;
	}

	private Dimension layoutSize(Container target, boolean preferred) {
		synchronized (target.getTreeLock()) {
			// A container not laid out yet has width 0: then everything stands on one row.
			int targetWidth = target.getSize().width;
			if (targetWidth == 0) targetWidth = Integer.MAX_VALUE;

			int hgap = getHgap();
			int vgap = getVgap();
			Insets insets = target.getInsets();
			// The usable width excludes the insets and one gap on each side; a 300-wide container
			// with 5-pixel gaps and no insets gives 290.
			int maxWidth = targetWidth - (insets.left + insets.right + hgap * 2);

			Dimension dim = new Dimension(0, 0);
			int rowWidth = 0;
			int rowHeight = 0;
			for (int i = 0; i < target.getComponentCount(); i++) {
				Component m = target.getComponent(i);
				if (!m.isVisible()) continue;
				Dimension d = preferred ? m.getPreferredSize() : m.getMinimumSize();
				if (rowWidth + d.width > maxWidth) {
					addRow(dim, rowWidth, rowHeight);
					rowWidth = 0;
					rowHeight = 0;
				}
				// A gap goes only between components in a row, never before the first one.
				if (rowWidth != 0) rowWidth += hgap;
				rowWidth += d.width;
				rowHeight = Math.max(rowHeight, d.height);
			}
			addRow(dim, rowWidth, rowHeight);

			dim.width += insets.left + insets.right + hgap * 2;
			dim.height += insets.top + insets.bottom + vgap * 2;
			return dim;
		}
	}

	private void addRow(Dimension dim, int rowWidth, int rowHeight) {
		dim.width = Math.max(dim.width, rowWidth);
		// Rows are separated by vgap and the first row gets none; the outer vertical gaps are
		// added once after all rows.
		if (dim.height > 0) dim.height += getVgap();
		dim.height += rowHeight;
	}
}
