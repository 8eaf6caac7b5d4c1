/*
 * A JPanel that paints its child components with anti-aliasing switched on through ImageUtil, then
 * switches it off again on the same Graphics2D once they are drawn; the panel's own background
 * painting is not affected.
 */
package com.bridanor.foreui.widget.enhance;

import com.bridanor.foreui.util.ImageUtil;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * 绘制子组件时启用抗锯齿的Panel
 *
 */
public class AntiAliasedPanel extends JPanel {
	private static final long serialVersionUID = 1L;

    public AntiAliasedPanel() {
    }

    public AntiAliasedPanel(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
    }

    public AntiAliasedPanel(LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
    }

    public AntiAliasedPanel(LayoutManager layout) {
        super(layout);
    }

    @Override
    protected void paintChildren(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        ImageUtil.enableAntiAlias(g2);
        super.paintChildren(g);
        // Turning the setting off afterwards keeps it from carrying over to later painting done
        // with this same Graphics object.
        ImageUtil.disableAntiAlias(g2);
    }
}
