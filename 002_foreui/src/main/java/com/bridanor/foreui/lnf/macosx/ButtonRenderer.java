/*
 * Paints a button onto a shared Graphics. It clips to the button's bounds and stretches a
 * background image, chosen by state, over the whole area with nine-grid scaling. It then builds a
 * font from the element's family, size and bold, italic and underline flags, and places the text
 * and optional icon. An icon placement of 2 or more stacks text and icon vertically, and lower
 * values set them side by side; in both layouts getHorAlign picks the horizontal start. The
 * caller's font, color and clip are saved first and put back at the end, and fillElementBackground
 * does nothing, so the image is the only background.
 */
package com.bridanor.foreui.lnf.macosx;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Button;
import com.bridanor.foreui.lnf.BaseRenderer;
import com.bridanor.foreui.util.SwingHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.TextAttribute;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;

public class ButtonRenderer extends BaseRenderer {

	@Override
	public void paintElement(Graphics g, BaseElement element) {
		Button btn = (Button) element;
		int x = (int)btn.getX();
		int y = (int)btn.getY();
		int w = (int)btn.getWidth();
		int h = (int)btn.getHeight();

		Color oldColor = g.getColor();
		Font oldFont = g.getFont();
		Shape oldClip = g.getClip();

		// Intersecting with the caller's clip keeps any earlier clip in force while stopping the
		// drawing from leaving the button; the extra pixel on width and height keeps the right and
		// bottom edges inside the clip.
		g.setClip(getIntersectClip(oldClip, new Rectangle(x, y, w+1, h+1)));
		
		// 绘制边框
		String imgFilename = null;
		// States 0 and 16 share the normal image, 32 picks the pressed one and 64 the disabled
		// one; 64 is also the state tested below to dim the text color. Any other state leaves the
		// file name null.
		switch (btn.getState()) {
			case 0:
			case 16:
				imgFilename = "button_bg.png";
				break;
			case 32:
				imgFilename = "button_bg_pressed.png";
				break;
			case 64:
				imgFilename = "button_bg_disabled.png";
				break;
		}
		// The second coordinate pair is the right and bottom edge, not a size; the insets mark the
		// border strips that the nine-grid drawing keeps at their own size.
		drawImageWith9Grids(g, getImageIcon(imgFilename).getImage(), x, y, x+w, y+h, new Insets(10, 10, 11, 10), true);

        // 构造字体并设置文本内容
		int fontStyle = Font.PLAIN;
		if (btn.isBold()) {
			fontStyle |= Font.BOLD;
		}
		if (btn.isItalic()) {
			fontStyle |= Font.ITALIC;
		}
		String fontFamily = btn.getFontName();
		if (fontFamily == null) {
			fontFamily = MacOsXLnf.getDefaultFontName();
		}
		Font font = new Font(fontFamily, fontStyle, (int)btn.getFontSize());
        if (btn.isUnderline()) {
            HashMap<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
            attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
            // Underline has no style bit in Font, so it is added as a text attribute on a derived
            // font.
            font = font.deriveFont(attributes);
        }
		g.setFont(font);

		String text = btn.getPureText();
        ImageData iconImgData = btn.getImageData(null);
        // With empty text and no icon nothing is laid out; getPureText must not return null here
        // because its length is read directly.
        if (text.length() > 0 || iconImgData != null) {
            int leftMargin = btn.getContentMargin();
            Dimension textSize = new Dimension(0, 0);
            int space = 0; // 字符串basic line与基线的距离
            if (text.length() > 0) {
                Rectangle2D bounds = measureStringBounds(g, text);
		        textSize.width = (int)bounds.getWidth();
                textSize.height = (int)bounds.getHeight();
                // space is the offset from the text baseline to the top of its bounds, so adding
                // it to a computed top edge gives the baseline that drawString expects; it stays 0
                // when there is no text.
                space = (int)bounds.getY();
            }
            int w0 = textSize.width;
            int h0 = textSize.height;
            // w0 and h0 become the size of the whole content block: when stacked, the width is the
            // wider of text and icon and the height adds the icon height and the gap.
            if (btn.getIconPlacement() >= 2) { // 文本和图标的位置为上下结构
                if (iconImgData != null) {
                    w0 = Math.max(w0, iconImgData.getDisplayWidth());
                    h0 = h0 + iconImgData.getDisplayHeight() + btn.getIconTextGap();
                }
                // Alignment -1 starts at the left margin, 0 centers, 1 ends at the right margin,
                // and any other value starts at x; when the slack is below two margins, -1 and 1
                // both fall back to half the slack. For example with w=100, margin 8 and w0=60 the
                // slack is 40, so -1 gives x+8, 0 gives x+20 and 1 gives x+100-8-60 = x+32; with
                // w0=90 the slack of 10 is below 16, so -1 and 1 both give x+5. A negative slack
                // gives x for -1, x+w-w0 for 1 and centers the overflow for 0.
                int space0 = w - w0; // X轴上左右还剩的空间
                int xStart0 = x;
                switch (btn.getHorAlign()) {
                    case -1:
                        if (space0 >= leftMargin * 2) {
                            xStart0 += leftMargin;
                        }
                        else {
                            xStart0 += (space0 > 0 ? space0 / 2 : 0);
                        }
                        break;
                    case 0:
                        xStart0 += (space0 / 2);
                        break;
                    case 1:
                        if (space0 >= leftMargin * 2) {
                            xStart0 += (w - leftMargin - w0);
                        }
                        else {
                            xStart0 += (w - (space0 > 0 ? space0 / 2 : 0) - w0);
                        }
                        break;
                }

                if (iconImgData != null) {
                    // The icon is centered by default; for left alignment it shares the block's
                    // left edge, and for right alignment its right edge lines up with the text's
                    // right edge at xStart0 plus the text width.
                    int xStartImg = x + (w - iconImgData.getDisplayWidth()) / 2;
                    if (btn.getHorAlign() == -1) {
                        xStartImg = xStart0;    
                    }
                    else if (btn.getHorAlign() == 1) {
                        xStartImg = xStart0 + textSize.width - iconImgData.getDisplayWidth();
                    }

                    if (btn.getIconPlacement() == 2) { // 图标在上，文本在下
                        // The stack of icon, gap and text is centered vertically: with h=60, icon
                        // height 16, gap 4 and text height 14 the stack is 34 high, so the icon
                        // top is y+13, the text top y+33 and its baseline y+33+space.
                        int yStartImg = y + (h - iconImgData.getDisplayHeight() - btn.getIconTextGap() - textSize.height) / 2;
                        g.drawImage(iconImgData.getDisplayImage(), xStartImg, yStartImg, null);
                        // 绘制文本
                        if (btn.getState() == 64) {
                            g.setColor(MacOsXLnf.getDisabledTextColor(btn.getTextColor()));
                        }
                        else {
                            g.setColor(btn.getTextColor());
                        }
                        int xStartText = xStart0;
                        int yStartText = yStartImg + iconImgData.getDisplayHeight() + btn.getIconTextGap() + (int)space;
				        // When SwingHelper reports an older runtime, the helper draws the string
				        // instead of drawString; otherwise the underline comes from the font
				        // attribute set above.
				        if (btn.isUnderline() && !SwingHelper.isJava16OrLater()) {
                            SwingHelper.drawUnderlinedString(g, text, xStartText, yStartText);
                        }
                        else {
					        g.drawString(text, xStartText, yStartText);
                        }
                    }
                    else { // 文本在上，图标在下
                        if (btn.getState() == 64) {
                            g.setColor(MacOsXLnf.getDisabledTextColor(btn.getTextColor()));
                        }
                        else {
                            g.setColor(btn.getTextColor());
                        }
                        int xStartText = xStart0;
                        // Here yStartText is the top of the text, so space is added only when
                        // drawing, and the same top is reused below to place the icon.
                        int yStartText = y + (h - iconImgData.getDisplayHeight() - btn.getIconTextGap() - textSize.height) / 2;
				        if (btn.isUnderline() && !SwingHelper.isJava16OrLater()) {
                            SwingHelper.drawUnderlinedString(g, text, xStartText, yStartText + (int)space);
                        }
                        else {
					        g.drawString(text, xStartText, yStartText + (int)space); 
                        }
                        // The icon sits one text height plus the gap below the text top.
                        int yStartImg = yStartText + textSize.height + btn.getIconTextGap();
                        g.drawImage(iconImgData.getDisplayImage(), xStartImg, yStartImg, null);
                    }
                }
                else { // 图像数据不存在，只绘文本
                    if (btn.getState() == 64) {
                        g.setColor(MacOsXLnf.getDisabledTextColor(btn.getTextColor()));
                    }
                    else {
                        g.setColor(btn.getTextColor());
                    }
                    int xStartText = xStart0;
                    // Without an icon the text alone is centered vertically in the button.
                    int yStartText = y + (h - textSize.height)/2 + (int)space;
    				if (btn.isUnderline() && !SwingHelper.isJava16OrLater()) {
                        SwingHelper.drawUnderlinedString(g, text, xStartText, yStartText);
                    }
                    else {
	    				g.drawString(text, xStartText, yStartText);
                    }
                }
            }
            else { // 文本和图标的位置为左右结构
                if (iconImgData != null) {
                    // Side by side, the block width adds the icon width and the gap to the text
                    // width, and the height is the taller of the two.
                    w0 = w0 + iconImgData.getDisplayWidth() + btn.getIconTextGap();
                    h0 = Math.max(h0, iconImgData.getDisplayHeight());
                }
                int space0 = w - w0; // X轴上左右两边还剩的空间
                int xStart0 = x;
                switch (btn.getHorAlign()) {
                    case -1:
                        if (space0 >= leftMargin * 2) { 
                            xStart0 += leftMargin; 
                        }
                        else {
                            xStart0 += (space0 > 0 ? space0 / 2 : 0);
                        }
                        break;
                    case 0:
                        xStart0 += (space0 / 2);
                        break;
                    case 1:
                        if (space0 >= leftMargin * 2) { 
                            xStart0 += (w - leftMargin - w0);
                        }
                        else {
                            xStart0 += (w - (space0 > 0 ? space0 / 2 : 0) - w0);
                        }
                        break;
                }
                    
                if (iconImgData != null) {
                    if (btn.getIconPlacement() == 0) { // 图标在左，文本在右
                        int xStartImg = xStart0;
                        // Icon and text are each centered vertically on their own, so different
                        // heights still share one middle line.
                        int yStartImg = y + (h - iconImgData.getDisplayHeight()) / 2;
                        g.drawImage(iconImgData.getDisplayImage(), xStartImg, yStartImg, null);

                        if (btn.getState() == 64) {
                            g.setColor(MacOsXLnf.getDisabledTextColor(btn.getTextColor()));
                        }
                        else {
                            g.setColor(btn.getTextColor());
                        }
                        // Text begins after the icon plus the gap.
                        int xStartText = xStartImg + iconImgData.getDisplayWidth() + btn.getIconTextGap();
                        int yStartText = y + (h - textSize.height)/2 + (int)space;
                        if (btn.isUnderline() && !SwingHelper.isJava16OrLater()) {
                            SwingHelper.drawUnderlinedString(g, text, xStartText, yStartText);
                        }
                        else {
					        g.drawString(text, xStartText, yStartText);
                        }
                    }
                    else { // 文本在左，图标在右
                        if (btn.getState() == 64) {
                            g.setColor(MacOsXLnf.getDisabledTextColor(btn.getTextColor()));
                        }
                        else {
                            g.setColor(btn.getTextColor());
                        }
                        int xStartText = xStart0;
                        int yStartText = y + (h - textSize.height)/2 + (int)space;
                        if (btn.isUnderline() && !SwingHelper.isJava16OrLater()) {
                            SwingHelper.drawUnderlinedString(g, text, xStartText, yStartText);
                        }
                        else {
    					    g.drawString(text, xStartText, yStartText);
                        }
    
                        // The icon follows the measured text width plus the gap; with empty text
                        // it lands one gap after xStart0.
                        int xStartImg = xStartText + textSize.width + btn.getIconTextGap();
                        int yStartImg = y + (h - iconImgData.getDisplayHeight()) / 2;
                        g.drawImage(iconImgData.getDisplayImage(), xStartImg, yStartImg, null);
                    }
                }
                else { // 图像数据不存在，只绘文本
                    if (btn.getState() == 64) {
                        g.setColor(MacOsXLnf.getDisabledTextColor(btn.getTextColor()));
                    }
                    else {
                        g.setColor(btn.getTextColor());
                    }
                    int xStartText = xStart0;
                    int yStartText = y + (h - textSize.height)/2 + (int)space;
                    if (btn.isUnderline() && !SwingHelper.isJava16OrLater()) {
                        SwingHelper.drawUnderlinedString(g, text, xStartText, yStartText);
                    }
                    else {
					    g.drawString(text, xStartText, yStartText);
                    }
                }
            }
        }

		// Restoring the saved font, color and clip hands the shared Graphics back as the caller
		// passed it, ready for the next element.
		g.setFont(oldFont);
		g.setColor(oldColor);
		g.setClip(oldClip);
	}

	/**
	 * Left empty because paintElement already draws the nine-grid image across the whole button
	 * area.
	 */
	@Override
	public void fillElementBackground(Graphics g, BaseElement element) {}
}
