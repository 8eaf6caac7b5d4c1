/*
 * Draws a wireframe check box, clipped to the element's bounds. A 14×14 square is vertically
 * centered at the left edge, a two-stroke check mark is added when selected, and the label goes to
 * the right of the square. Colors follow the disabled and hover state through WireframeLnf, and
 * color, font and clip are restored at the end.
 */
package com.bridanor.foreui.lnf.wireframe;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.CheckBox;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * 체크박스 렌더러
 *
 */

public class CheckBoxRenderer extends BaseRenderer {
    
    @Override
    public void paintElement(Graphics g, BaseElement element) {
        
        CheckBox checkbox = (CheckBox) element;
        
        final int x = (int) checkbox.getX();
        final int y = (int) checkbox.getY();
        // Width and height are one less than the element's size, so outline strokes stay inside;
        // the clip adds the pixel back.
        final int width = (int) checkbox.getWidth() - 1;
        final int height = (int) checkbox.getHeight() - 1;
        
        Color oldColor = g.getColor();
        Font oldFont = g.getFont();
        
        Shape oldClip = g.getClip();
        g.setClip(getIntersectClip(oldClip, new Rectangle(x, y, width + 1, height + 1)));
        
        // The square's outline is light gray when disabled and dark gray otherwise.
        if(checkbox.isDisabled()) {
            g.setColor(Color.LIGHT_GRAY);
        } else {
            g.setColor(Color.DARK_GRAY);
        }
        
        // 좌측 체크박스 사각형 위치
        g.drawRect(x, y + (height - 14) / 2, 14, 14);
        
        // 체크 표시
        if(checkbox.isSelected()) {
            if(checkbox.isDisabled()) {
                g.setColor(WireframeLnf.getDisabledTextColor(checkbox.getTextColor()));
            } else {
                g.setColor(checkbox.getTextColor());
            }
            // The check mark runs from (2,8) to (6,12) to (12,2), relative to the square's
            // top-left corner.
            g.drawLine(x + 2, y + (height - 14) / 2 + 8, x + 6, y + (height - 14) / 2 + 12);
            g.drawLine(x + 6, y + (height - 14) / 2 + 12, x + 12, y + (height - 14) / 2 + 2);
        }
        
        // Label color priority: disabled first, then hover, then the element's own text color.
        if(checkbox.isDisabled()) {
            g.setColor(WireframeLnf.getDisabledTextColor(checkbox.getTextColor()));
        } else if(checkbox.isHovering()) {
            g.setColor(WireframeLnf.getHighlightedColor(checkbox.getTextColor()));
        } else {
            g.setColor(checkbox.getTextColor());
        }
        
        String fontName = checkbox.getFontName();
        if(fontName == null) {
            fontName = WireframeLnf.getDefaultFontName();
        }
        g.setFont(new Font(fontName, Font.PLAIN, (int) checkbox.getFontSize()));
        
        String text = checkbox.getText();
        Rectangle2D rect2Df = measureStringBounds(g, text);
        Dimension size = new Dimension((int) rect2Df.getWidth(), (int) rect2Df.getHeight());
        // The free width is measured against the whole element width, square included. For width
        // 99 and text 60 the free width is 39, more than 10, so the text starts at x+19. Otherwise
        // it gets half the free width, or 0 when the text is wider.
        int deltaWidth = width - size.width;
        
        int textX = x + 14;
        if(deltaWidth > 10) {
            textX += 5;
        } else {
            textX += (deltaWidth > 0 ? deltaWidth / 2 : 0);
        }
        // The label is vertically centered, with the bounds' Y offset added to reach the baseline.
        g.drawString(text, textX, y + (height - size.height) / 2 + (int) rect2Df.getY());
        
        g.setClip(oldClip);
        g.setColor(oldColor);
        g.setFont(oldFont);
    }
}
