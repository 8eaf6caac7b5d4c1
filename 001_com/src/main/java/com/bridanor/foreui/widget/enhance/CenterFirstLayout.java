/*
 * Lays out a container so that only its first child is placed, in a strip as wide as the
 * container, at the child's preferred height and centred vertically. Children after index 0 are
 * not sized or placed by this layout, and the size queries report the first child's own sizes.
 */
package com.bridanor.foreui.widget.enhance;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.io.Serializable;

/**
 * 居中第一个组件布局管理器，只对容器中的第一个组件进行布局。
 * <p>
 * 组件的高度为其首选高度，位置为容器的垂直居中位置，宽度为容器的宽度。
 * */
public class CenterFirstLayout implements LayoutManager, Serializable {

    /** 版本号信息。 */
    private static final long serialVersionUID = 1L;

    /**
     * 构造一个容器布局管理器
     */
    public CenterFirstLayout() {
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    /**
     * Returns the first child's preferred size unchanged, so the parent's insets are not added.
     * With no children, a preferred size explicitly set on the parent is used, otherwise 0x0. The
     * isPreferredSizeSet check keeps this from calling back into itself through
     * parent.getPreferredSize().
     */
    public Dimension preferredLayoutSize(Container parent) {
        synchronized (parent.getTreeLock()) {
            Dimension dim = new Dimension(0, 0);

            if (parent.getComponentCount() > 0) {
                dim = parent.getComponent(0).getPreferredSize();
            } else {
                dim = parent.isPreferredSizeSet() ? parent.getPreferredSize() : new Dimension(0, 0);
            }

            return dim;
        }
    }

    /**
     * Same rule as preferredLayoutSize, applied to minimum sizes.
     */
    public Dimension minimumLayoutSize(Container parent) {
        synchronized (parent.getTreeLock()) {
            Dimension dim = new Dimension(0, 0);

            if (parent.getComponentCount() > 0) {
                dim = parent.getComponent(0).getMinimumSize();
            } else {
                dim = parent.isMinimumSizeSet() ? parent.getMinimumSize() : new Dimension(0, 0);
            }

            return dim;
        }
    }

    /**
     * Width always follows the parent and height the child's preferred height, with insets
     * ignored. Example: in a 200x100 parent, a child preferring 30 high gets bounds (0, 35, 200,
     * 30); a child preferring 120 gets y = -10 and overflows both edges equally.
     */
    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            if (parent.getComponentCount() > 0) {
                Component comp = parent.getComponent(0);

                // An invisible first child keeps its previous bounds, and the next child does not
                // take its place.
                if (comp.isVisible()) {
                    Dimension size = comp.getPreferredSize();
                    comp.setSize(new Dimension(parent.getWidth(), size.height));
                    comp.setLocation(0, (parent.getHeight() - size.height) / 2);
                }
            }
        }
    }
}
