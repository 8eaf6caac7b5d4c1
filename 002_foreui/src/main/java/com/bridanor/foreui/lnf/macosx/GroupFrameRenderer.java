/*
 * Paints a group frame: the nine-grid border starts below a title band of getTitleHeight, and the
 * title string is drawn inside that band 15 pixels from the left edge. No clip is set while
 * painting. paintThumb paints a resized clone through the same paintElement.
 */
package com.bridanor.foreui.lnf.macosx;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.GroupFrame;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.geom.Rectangle2D;

public class GroupFrameRenderer extends BaseRenderer {

	private static final Color PREFERRED_TITLE_TEXT_COLOR = new Color(48, 48, 48);
	/**
	 * Read once from a new GroupFrame when the class loads; a frame still using this default color
	 * gets PREFERRED_TITLE_TEXT_COLOR for its title instead.
	 */
	private static final Color DEFAULT_TEXT_COLOR = (new GroupFrame()).getTextColor();

	@Override
	public void paintElement(Graphics g, BaseElement element) {
		GroupFrame frm = (GroupFrame) element;
		int x = (int)frm.getX();
		int y = (int)frm.getY();
		int w = (int)frm.getWidth();
		int h = (int)frm.getHeight();

		Color oldColor = g.getColor();
		Font oldFont = g.getFont();

		// 构造字体并设置标题内容
		String fontFamily = frm.getFontName();
		if (fontFamily == null) {
			fontFamily = MacOsXLnf.getDefaultFontName();
		}
		g.setFont(new Font(fontFamily, Font.PLAIN, (int) frm.getFontSize()));
		String title = frm.getGroupTitle();
		Rectangle2D bounds = measureStringBounds(g, title);
		Dimension descSize = new Dimension((int) bounds.getWidth(), (int) bounds.getHeight());

		// 绘制边框
		Image img = null;
		// State 64 selects the disabled border here and the dimmed title color below.
		if (frm.getState() == 64) {
			img = getImageIcon("groupframe_border_disabled.png").getImage();
		}
		else {
			img = getImageIcon("groupframe_border.png").getImage();
		}
		drawImageWith9Grids(g, img, x, y + frm.getTitleHeight(), x + w, y + h, new Insets(5, 5, 5, 5), true);

		// 输出标题字符串
		if (frm.getTextColor().equals(DEFAULT_TEXT_COLOR)) {
			if (frm.getState() == 64) {
				g.setColor(MacOsXLnf.getDisabledTextColor(PREFERRED_TITLE_TEXT_COLOR));
			}
			else {
				g.setColor(PREFERRED_TITLE_TEXT_COLOR);
			}
		}
		else {
			if (frm.getState() == 64) {
				g.setColor(MacOsXLnf.getDisabledTextColor(frm.getTextColor()));
			}
			else {
				g.setColor(frm.getTextColor());
			}
		}

		// Adding bounds.getY() turns the title's centered top within the title band into a
		// baseline.
		g.drawString(title, x + 10 + 5, y + (frm.getTitleHeight() - descSize.height)/2 + (int)bounds.getY());
		g.setFont(oldFont);
		g.setColor(oldColor);
	}

	@Override
	public Dimension getThumbSize(BaseElement element) {
		return new Dimension(100, 75);
	}

	@Override
	public void paintThumb(Graphics g, BaseElement element) {
		try {
			// Cloning leaves the caller's element unchanged while the copy is resized to the
			// 100x75 thumb size with a 9-point font; if cloning fails, the error is logged and
			// nothing is painted.
			GroupFrame thumb = (GroupFrame) element.clone();
			Dimension size = getThumbSize(thumb);
			thumb.changeWidth(size.width);
			thumb.changeHeight(size.height);
			thumb.setFontSize(9.0F);

			paintElement(g, thumb);
		} catch (CloneNotSupportedException ex) {
			LOG.error(ex.getMessage(), ex);
		}
	}
}
