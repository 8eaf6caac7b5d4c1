/*
 * Draws the store icon and, when the count is above zero, a red circular count badge in its
 * lower-left corner. The icon always reports the base image's size, so the badge never changes the
 * layout. The caller's font and color are restored after the badge is drawn.
 */
package com.bridanor.foreui.widget.store;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.SwingUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class CountBadgeIcon implements Icon {
	private static final ImageIcon baseIcon = GlobalEnv.getImageIcon("store32.png");
	private static final Color badgeColor = new Color(240, 0, 0);
	private static final Font badgeFont = new Font("Arial", PatchUtil.isRunningOnMac() ? Font.BOLD : Font.PLAIN, PatchUtil.isRunningOnMac() ? 10 : 9);
	
	/**
	 * A count of zero or below shows no badge.
	 */
	private int count = 0;
	
	@Override
	public int getIconHeight() {
		return baseIcon.getIconHeight();
	}

	@Override
	public int getIconWidth() {
		return baseIcon.getIconWidth();
	}
	
	public int getCount() {
		return count;
	}
	
	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		baseIcon.paintIcon(c, g, x, y);
		if (count > 0) {
			ImageUtil.enableAntiAlias((Graphics2D) g);
			int height = getIconHeight();
			Font oFont = g.getFont();
			Color oColor = g.getColor();
			g.setColor(badgeColor);
			// The 13-pixel circle sits flush with the icon's left and bottom edges.
			g.fillOval(x, y + height - 13, 13, 13);
			g.setColor(Color.WHITE);
			g.setFont(badgeFont);
			// Counts above 99 show a fixed two-character placeholder so the text fits inside the
			// 13-pixel circle.
			String badgeText = count <= 99 ? String.valueOf(count) : "??";
			Rectangle2D area = SwingUtil.measureStringBounds(g, badgeText);
			// The text is centered on a 14-pixel span horizontally and within the circle's
			// 13-pixel height vertically, with that span starting one pixel below the circle's
			// top. Adding area.getY() turns the centered box top into the baseline.
			g.drawString(badgeText, x + (14 - (int)area.getWidth()) / 2, y + height - 12 + (13 - (int)area.getHeight()) / 2 + (int)area.getY());
			g.setColor(oColor);
			g.setFont(oFont);
			ImageUtil.disableAntiAlias((Graphics2D) g);
		}
	}
}
