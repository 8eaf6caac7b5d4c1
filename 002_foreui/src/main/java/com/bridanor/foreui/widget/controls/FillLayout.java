/*
 * Lays out only a container's first child: it spans the full width at its own preferred height and
 * is centred vertically, while other children are never moved or sized. Preferred and minimum
 * sizes come from that child, or, with no children, from a size set on the parent, else 0 by 0.
 */
package com.bridanor.foreui.widget.controls;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.io.Serializable;

/**
 * 作为单容器的（类似于SWT的Layout）
 * 
 */
public class FillLayout implements LayoutManager, Serializable {
	private static final long serialVersionUID = 1L;

	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		synchronized (parent.getTreeLock()) {
			if (parent.getComponentCount() > 0) {
				return parent.getComponent(0).getPreferredSize();
			}

			return parent.isPreferredSizeSet() ? parent.getPreferredSize() : new Dimension(0, 0);
		}
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		synchronized (parent.getTreeLock()) {
			if (parent.getComponentCount() > 0) {
				return parent.getComponent(0).getMinimumSize();
			}

			return parent.isMinimumSizeSet() ? parent.getMinimumSize() : new Dimension(0, 0);
		}
	}

	@Override
	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			if (parent.getComponentCount() > 0) {
				Component c = parent.getComponent(0);

				if (c.isVisible()) {
					Dimension target = c.getPreferredSize();
					c.setSize(new Dimension(parent.getWidth(), target.height));
					// Example: parent height 100 and preferred height 30 give y = 35; a child 130
					// high gets y = -15 and overhangs 15 pixels at top and bottom.
					c.setLocation(0, (parent.getHeight() - target.height) / 2);
				}
			}
		}
	}
}
