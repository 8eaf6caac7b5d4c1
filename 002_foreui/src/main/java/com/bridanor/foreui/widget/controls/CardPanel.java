/*
 * A JPanel whose paintChildren calls ImageUtil.enableAntialias on the Graphics2D before the
 * children paint and ImageUtil.disableAntialias after, so only child painting runs between the two
 * calls.
 */
package com.bridanor.foreui.widget.controls;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;

import javax.swing.JPanel;

import com.bridanor.foreui.util.ImageUtil;

/**
 * 绘制子组件时开启抗锯齿的容器
 * 
 */
public class CardPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public CardPanel() {
		super();
	}

	public CardPanel(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}

	public CardPanel(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
	}

	public CardPanel(LayoutManager layout) {
		super(layout);
	}

	@Override
	protected void paintChildren(Graphics g) {
		// The cast relies on Swing passing a Graphics2D, as it does for normal component painting.
		final Graphics2D graphics = (Graphics2D) g;

		ImageUtil.enableAntialias(graphics);
		super.paintChildren(graphics);
		ImageUtil.disableAntialias(graphics);
	}
}
