/*
 * Paints a combo box in the hand-drawing look. It clips to the element, stretches a
 * state-dependent background image over it, then draws the selected string on top. Graphics color,
 * font and clip are saved first and restored at the end, so elements painted later are unaffected.
 */
package com.bridanor.foreui.lnf.handdrawing;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ComboBox;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class ComboBoxRenderer extends BaseRenderer {

	@Override
    public void paintElement(Graphics g, BaseElement element) {
        ComboBox combo = (ComboBox) element;
        int x = (int) combo.getX();
        int y = (int) combo.getY();
        int w = (int) combo.getWidth();
        int h = (int) combo.getHeight();
        Color originColor = g.getColor();
        Font originFont = g.getFont();
        Shape originClip = g.getClip();
        //设置裁切
        Rectangle elementShape = new Rectangle(x, y, w, h);
        // Intersecting with the caller's clip, rather than replacing it, keeps painting inside
        // both the element and any region the caller had already limited.
        g.setClip(getIntersectClip(originClip, elementShape));
        if (combo.isPaintDecoration()) {
	        //绘制背景
	        Image bg = null;
	        // Disabled is checked before hovering, so a disabled box never shows the hover image.
	        if (combo.isDisabled()) {
	        	bg = getImageIcon("combobox_disabled.png").getImage();
	        } else if (combo.isHovering()) {
	        	bg = getImageIcon("combobox_hovering.png").getImage();
	        } else {
	        	bg = getImageIcon("combobox_normal.png").getImage();
	        }
	        // The 25-pixel right inset keeps that edge of the image from stretching as the box
	        // widens.
	        drawImageWith9Grids(g, bg, x, y, x + w - 1, y + h - 1, new Insets(5, 5, 5, 25), true);
        }

        // In this mode only the decoration is painted; color and font have not been changed yet,
        // so only the clip needs restoring.
        if (combo.isSimMode()) {
        	g.setClip(originClip);
        	return;
        }

        //绘制文本
        if (combo.isDisabled()) {
            g.setColor(HandDrawingLnf.getDisabledTextColor(combo.getTextColor()));
        } else {
            g.setColor(combo.getTextColor());
        }
        String fontName = combo.getFontName();
        if (fontName == null) {
        	fontName = BaseLnf.getDefaultFontNameByPlot(combo.getOwnerPlot());
        }
        g.setFont(new Font(fontName, Font.PLAIN, (int) combo.getFontSize()));
        int margin = combo.getTextMargin();
        String text = combo.getSelectedString();
        Rectangle2D textSize = measureStringBounds(g, text);
        Dimension size = new Dimension((int) textSize.getWidth(), (int) textSize.getHeight());
        int textX = x;
        // Text sits at the margin when it fits with a margin on both sides, and is centered
        // otherwise. For example, w 64, text width 60 and margin 5 give 4, which is not above 10,
        // so textX is x+2; a text wider than the box starts at x.
        if (w - size.width > margin * 2) {
        	textX += margin;
        } else {
        	textX += (w - size.width > 0 ? (w - size.width) / 2 : 0);
        }
        g.drawString(text, textX, y + (h - size.height) / 2 + (int) textSize.getY() - 1);
        
        g.setClip(originClip);
        g.setColor(originColor);
        g.setFont(originFont);
	}

}
