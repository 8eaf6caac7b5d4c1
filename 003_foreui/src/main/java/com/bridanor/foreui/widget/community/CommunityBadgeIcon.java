/*
 * Paints one of two static images as a Swing Icon. A badgeNumber of -1 selects the plain image;
 * any other value selects the alternate image and prints the number in a small rounded box at its
 * bottom-right corner. The Graphics colour and font are saved before the badge is drawn and
 * restored afterwards, so the caller's state is left as it was.
 */
package com.bridanor.foreui.widget.community;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.util.SwingUtil;
import com.bridanor.foreui.widget.forms.settings.Settings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * 社区图标，可在右下角显示数字角标
 */
public class CommunityBadgeIcon implements Icon {

	private static final ImageIcon communityIcon = GlobalEnv.getImageIcon("community24.png");
	private static final ImageIcon altCommunityIcon = GlobalEnv.getImageIcon("community_alt.png");

	/**
	 * Read once when the class loads; a badge whose number equals this value is drawn gray instead
	 * of dark red.
	 */
	private static final int customElementCount = Settings.getInt("misc.custom.element.count");
	private static final Font badgeFont = new Font("Arial", Font.PLAIN, 10);
	private static final Color badgeColor = new Color(0x77, 0, 0);

	/**
	 * -1 means no badge; any other value, including 0 or negatives, switches to the alternate
	 * image and is printed.
	 */
	private int badgeNumber = -1;

	public int getBadgeNumber() {
		return badgeNumber;
	}

	public void setBadgeNumber(int badgeNumber) {
		this.badgeNumber = badgeNumber;
	}

	/**
	 * Both states report the plain image's size, so the alternate image is painted into that same
	 * box.
	 */
	public int getIconHeight() {
		return communityIcon.getIconHeight();
	}

	public int getIconWidth() {
		return communityIcon.getIconWidth();
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		if (badgeNumber != -1) {
			altCommunityIcon.paintIcon(c, g, x, y);
			Color c0 = g.getColor();
			Font f0 = g.getFont();
			if (customElementCount == badgeNumber) {
				g.setColor(Color.GRAY);
			} else {
				g.setColor(badgeColor);
			}
			int iconWidth = getIconWidth();
			int iconHeight = getIconHeight();
			int rectWidth = 14;
			int rectHeight = 12;
			// For a 24x24 image drawn at (0,0), the 14x12 box starts at (10,12) and reaches the
			// icon's right and bottom edges.
			int rx = x + iconWidth - rectWidth;
			int ry = y + iconHeight - rectHeight;
			g.fillRoundRect(rx, ry, rectWidth, rectHeight, 4, 4);
			g.setFont(badgeFont);
			g.setColor(Color.WHITE);
			String s = String.valueOf(badgeNumber);
			Rectangle b = SwingUtil.measureStringBounds(g, s).getBounds();
			// Centres the text horizontally, so text 6 pixels wide starts at rx + 4; vertically it
			// centres the measured height and adds b.y from the measured bounds to reach the
			// drawString baseline.
			g.drawString(s, rx + (rectWidth - b.width) / 2, ry + (rectHeight - b.height) / 2 + b.y);
			g.setColor(c0);
			g.setFont(f0);
		} else {
			communityIcon.paintIcon(c, g, x, y);
		}
	}
}
