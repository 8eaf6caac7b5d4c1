/*
 * A layout that positions only the container's first child, ignoring any others. The child is
 * stretched to the container's full width at its own preferred height and centred vertically. Size
 * queries report that child's preferred or minimum size.
 */
package com.bridanor.foreui.widget.enhance;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.io.Serializable;

/**
 * 居中布局
 *
 */
public class CenterLayout implements LayoutManager, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Has no effect, because the layout reads the container's children directly each time.
     */
    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        // Holds the AWT tree lock so the child list cannot change while it is being read.
        synchronized (parent.getTreeLock()) {
            if (parent.getComponentCount() > 0) {
                Component c = parent.getComponent(0);
                return c.getPreferredSize();
            } else {
                // With no children, it uses a size set explicitly on the parent, or 0×0 otherwise.
                // The isPreferredSizeSet check matters because an unset parent size would be
                // computed by asking this layout again.
                return parent.isPreferredSizeSet() ? parent.getPreferredSize() : new Dimension(0, 0);
            }
        }
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        synchronized (parent.getTreeLock()) {
            if (parent.getComponentCount() > 0) {
                Component c = parent.getComponent(0);
                return c.getMinimumSize();
            } else {
                return parent.isMinimumSizeSet() ? parent.getMinimumSize() : new Dimension(0, 0);
            }
        }
    }

    @Override
    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            if (parent.getComponentCount() > 0) {
                Component c = parent.getComponent(0);
                // An invisible child keeps whatever bounds it had before.
                if (c.isVisible()) {
                    Dimension d = c.getPreferredSize();
                    c.setSize(new Dimension(parent.getWidth(), d.height));
                    // For example, a parent 100 px high and a child 30 px high gives y = 35. A
                    // child 130 px high gives y = -15, so it overflows both the top and the bottom
                    // edge equally.
                    c.setLocation(0, (parent.getHeight() - d.height) / 2);
                }
            }
        }
    }

}
