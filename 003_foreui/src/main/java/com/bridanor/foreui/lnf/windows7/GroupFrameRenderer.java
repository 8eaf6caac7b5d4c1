/*
 * Paints a Windows 7 style group frame. It draws a rounded border whose top edge runs through the
 * middle of the title band, with a gap where the title text sits, and then draws the title. The
 * gap comes from setting a polygon clip that leaves out the title rectangle while the border is
 * drawn. The original clip is restored before the title is drawn. Thumbnails paint a clone resized
 * to 100x75 with font size 9.
 */
package com.bridanor.foreui.lnf.windows7;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.GroupFrame;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class GroupFrameRenderer extends BaseRenderer {
	private static final java.awt.Color TITLE_TEXT_COLOR = java.awt.Color.BLACK;
	/**
	 * The color of a freshly built GroupFrame; a frame still using it gets a black title instead.
	 */
	private static final java.awt.Color DEFAULT_TEXT_COLOR = (new GroupFrame()).getTextColor();
	private static final java.awt.Color BORDER_COLOR = new java.awt.Color(202, 212, 218);
	
	@Override
	public void paintElement(Graphics g, BaseElement element) {
		//先将元素左上角和宽高转换成整数
		GroupFrame grp = (GroupFrame)element;
		int x = (int)grp.getX();
		int y = (int)grp.getY();
		int w = (int)grp.getWidth();
		int h = (int)grp.getHeight();
		
		//首先保存当前的画笔颜色和字体
		java.awt.Color color_orig = g.getColor();
		java.awt.Font font_orig = g.getFont();
		
		//首先计算出文本的尺寸
		String fontName = grp.getFontName();
		if (fontName == null) {
			fontName = BaseLnf.getDefaultFontNameByPlot(grp.getOwnerPlot());
		}
		g.setFont(new java.awt.Font(fontName, java.awt.Font.PLAIN, (int)grp.getFontSize()));
		java.awt.geom.Rectangle2D fontBounds = measureStringBounds(g, grp.getGroupTitle());
		java.awt.Dimension fontSize = new java.awt.Dimension((int)fontBounds.getWidth(), (int)fontBounds.getHeight());
		
		//再根据文本的尺寸和标题高度算出文本的x,y坐标及标题区的宽度
		int grp_w = fontSize.width + 10;
		int grp_h = fontSize.height;
		int grp_title_str_x = x + 10 + 5;
		int grp_title_str_y = y + (grp.getTitleHeight() - grp_h) / 2;
		
		//首先画分组框架的边框
		int grp_body_top = y + grp.getTitleHeight() / 2;
		int grp_body_height = h - grp.getTitleHeight() / 2;
		
		//剪切区避开标题文本所在的区域
		java.awt.Shape clip_orig = g.getClip();
		// The polygon traces the element box one pixel larger, with a notch from the top edge down
		// to the bottom of the text box between x + 10 and x + 10 + grp_w, so the border's top
		// line is not drawn behind the title.
		java.awt.Polygon grp_body_clip = new java.awt.Polygon();
		grp_body_clip.addPoint(x, y);
		grp_body_clip.addPoint(x, y + h + 1);
		grp_body_clip.addPoint(x + w + 1, y + h + 1);
		grp_body_clip.addPoint(x + w + 1, y);
		grp_body_clip.addPoint(x + 10 + grp_w, y);
		grp_body_clip.addPoint(x + 10 + grp_w, y + (grp.getTitleHeight() + grp_h) / 2);
		grp_body_clip.addPoint(x + 10, y + (grp.getTitleHeight() + grp_h) / 2);
		grp_body_clip.addPoint(x + 10, y );
		grp_body_clip.addPoint(x + 0, y);
		g.setClip(grp_body_clip);
		g.setColor((grp.getState() != MultiStateElement.STATE_DISABLED)?BORDER_COLOR:
					Windows7Lnf.getDisabledBorderColor(BORDER_COLOR));
		// Width and height minus 1 keep the right and bottom lines inside the element; the arcs
		// are 6 pixels.
		g.drawRoundRect(x, grp_body_top, w - 1, grp_body_height - 1, 6, 6);
		g.setClip(clip_orig); //恢复原剪切区
		
		//然后画标题文本
		if (grp.getTextColor().equals(DEFAULT_TEXT_COLOR)) { //文本颜色为默认颜色时，就用标题文本默认颜色
			if (grp.getState() != MultiStateElement.STATE_DISABLED) {
				g.setColor(TITLE_TEXT_COLOR);
			} else {
				g.setColor(Windows7Lnf.getDisabledTextColor(TITLE_TEXT_COLOR));
			}
		} else {
			if (grp.getState() != MultiStateElement.STATE_DISABLED) {
				g.setColor(grp.getTextColor());
			} else {
				g.setColor(Windows7Lnf.getDisabledTextColor(grp.getTextColor()));
			}
		}
		
		String titleStr = grp.getGroupTitle();
		g.drawString(titleStr, grp_title_str_x, grp_title_str_y + (int)fontBounds.getY());
		
		//恢复画笔颜色和字体
		g.setFont(font_orig);
		g.setColor(color_orig);
	}

	@Override
	public java.awt.Dimension getThumbSize(BaseElement element) {
		return new java.awt.Dimension(100, 75);
	}

	@Override
	public void paintThumb(Graphics g, BaseElement element) {
		try {
			//首先备份一份元素的拷贝，使其不影响工作区上的元素
			GroupFrame grp = (GroupFrame)element.clone();
			java.awt.Dimension thumbSize = getThumbSize(grp);
			grp.changeWidth(thumbSize.width);
			grp.changeHeight(thumbSize.height);
			
			//设置标题框字号为9
			grp.setFontSize(9f);
			
			paintElement(g, grp);
		} catch (CloneNotSupportedException ex) {
			LOG.error(ex.getMessage(), ex);
		}
	}
}
