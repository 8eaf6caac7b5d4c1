/*
 * Paints a small filled triangle over a standard Swing button, pointing up, right, down or left
 * for direction codes 1, 3, 5 and 7. The triangle is a stack of lines centred in the button's
 * current bounds, so it scales with whatever size the layout gives. The fixed size only feeds
 * getPreferredSize.
 */
package com.bridanor.foreui.widget.overflow;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JButton;

/**
 * 箭头按钮类。
 * <p>展示的是4个箭头的样子，分别朝上、朝下、朝左、朝右。</p>
 */
public class ArrowButton extends JButton {
	
	private static final long serialVersionUID = 1L;

	/** 按钮方向 */
	private int direction;
	
	/** 按钮大小 */
	private int size;
	
	/**
	 * 创建指定方向的箭头按钮。
	 * @param direction 按钮方向，取值分别是1,3,5,7
	 */
	public ArrowButton(int direction, int size)
	{
		this.direction = direction;
		this.size = size;
		this.setFocusable(false);
		this.setRolloverEnabled(false);
	}

	@Override
	public void paint(Graphics g)
	{
		super.paint(g);
		Color color = isEnabled() ? Color.BLACK : Color.LIGHT_GRAY;
		boolean pressed = getModel().isPressed();
		int width = getWidth();
		int height = getHeight();
		int refbyW = width, refbyH = height;
		// The triangle's depth w2 is a quarter of the side across which it points, from w+1. For a
		// right arrow 15 wide and 16 high, w2 = 16/4 = 4.
		int w = (direction == 7 || direction == 3) ? width : height;
		int w2 = (w + 1) / 4;
		if (pressed)
			g.setColor(Color.LIGHT_GRAY);
		else
			g.setColor(getBackground());
		if (direction == 1)
		{
			g.setColor(color);
			int y = (refbyH + 1 - w2) / 2;
			int x = refbyW / 2;
			for (int i = 0; i < w2; i++)
				g.drawLine(x - i, y + i, x + i + 1, y + i);
		}
		else if (direction == 5)
		{
			g.setColor(color);
			int y = (refbyH + 1 - w2) / 2 + w2 - 1;
			int x = refbyW / 2;
			for (int i = 0; i < w2; i++)
				g.drawLine(x - i, y - i, x + i + 1, y - i);
		}
		else if (direction == 3)
		{
			// Right arrow example: x = (15+1-4)/2+4-1 = 9 and y = 16/2-1 = 7. Columns 9 down to 6
			// get vertical lines of 2, 4, 6 and 8 pixels, so the apex is at the right.
			g.setColor(color);
			int x = (refbyW + 1 - w2) / 2 + w2 - 1;
			int y = refbyH / 2 - 1;
			for (int i = 0; i < w2; i++)
				g.drawLine(x - i, y - i, x - i, y + i + 1);
		}
		else if (direction == 7)
		{
			g.setColor(color);
			int x = (refbyW + 1 - w2) / 2;
			int y = refbyH / 2 - 1;
			for (int i = 0; i < w2; i++)
				g.drawLine(x + i, y - i, x + i, y + i + 1);
		}

	}

	/**
	 * The pointing axis is one pixel shorter than size. Any other direction code gets 0 by 0 and
	 * draws nothing.
	 */
	@Override
	public Dimension getPreferredSize()
	{
		if (direction == 1 || direction == 5) {
			return new Dimension(size, size - 1);
		}else if(direction == 3 || direction == 7) {
			return new Dimension(size - 1, size);
		}else {
			return new Dimension(0,0);	
		}
	}

	@Override
	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}

	@Override
	public Dimension getMaximumSize()
	{
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public int getArrowSize() {
		return size;
	}

	public int getDirection() {
		return direction;
	}
}
