/*
 * Draws a wireframe combo box, clipped to its bounds. The selected string is drawn first, unless
 * in sim mode. Then come the outline, a separator line marking off the drop button and a V-shaped
 * arrow. Text and border colors follow the disabled and hover state, and color, font and clip are
 * restored at the end.
 */
package com.bridanor.foreui.lnf.wireframe;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ComboBox;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * 콤보박스 렌더러
 *
 */

public class ComboBoxRenderer extends BaseRenderer {
    
    @Override
    public void paintElement(Graphics g, BaseElement element) {
        
        ComboBox cb = (ComboBox) element;
        
        final int x = (int) cb.getX();
        final int y = (int) cb.getY();
        final int width = (int) cb.getWidth() - 1;
        final int height = (int) cb.getHeight() - 1;
        
        Color oldColor = g.getColor();
        Font oldFont = g.getFont();
        
        Shape oldClip = g.getClip();
        g.setClip(getIntersectClip(oldClip, new Rectangle(x, y, width + 1, height + 1)));
        
        // In sim mode only the text is skipped; the border, separator and arrow are still drawn.
        if(!cb.isSimMode()) {
            if(cb.isDisabled()) {
                g.setColor(WireframeLnf.getDisabledTextColor(cb.getTextColor()));
            } else if(cb.isHovering()) {
                g.setColor(WireframeLnf.getHighlightedColor(cb.getTextColor()));
            } else {
                g.setColor(cb.getTextColor());
            }
            
            String fontName = cb.getFontName();
            if(fontName == null) {
                fontName = WireframeLnf.getDefaultFontName();
            }
            g.setFont(new Font(fontName, Font.PLAIN, (int) cb.getFontSize()));
            
            int margin = cb.getTextMargin();
            String text = cb.getSelectedString();
            Rectangle2D rect2Df = measureStringBounds(g, text);
            Dimension size = new Dimension((int) rect2Df.getWidth(), (int) rect2Df.getHeight());
            int deltaWidth = width - size.width;
            
            // The text starts after the margin when the free width exceeds twice the margin.
            // Otherwise it gets half the free width, or stays at x when the text is wider than the
            // box.
            int textX = x;
            if(deltaWidth > margin * 2) {
                textX += margin;
            } else {
                textX += (deltaWidth > 0 ? deltaWidth / 2 : 0);
            }
            g.drawString(text, textX, y + (height - size.height) / 2 + (int) rect2Df.getY());
        }
        
        // The border color is set after the text, so the text color does not affect the outline,
        // separator or arrow.
        if(cb.isDisabled()) {
            g.setColor(WireframeLnf.getDisabledBorderColor(Color.DARK_GRAY));
        } else {
            g.setColor(Color.DARK_GRAY);
        }
        
        // 콤보박스 테두리
        g.drawRect(x, y, width, height);
        // 콤보박스 버튼의 구분자
        g.drawLine(x + width - height + 2, y + 3, x + width - height + 2, y + height - 3);
        
        // 콤보박스 버튼의 아래 화살표 마크
        int cornerArc = height / 5;
        // The separator sits height-2 px from the right edge, so the button area is roughly
        // square. For a drawn height of 24, cornerArc is 4 and the arrow tip is 12 px in from the
        // right at y+14, with arms rising 4 px to y+10, 4 px to each side.
        int startX = x + width - height / 2;
        int startY = y + (height + cornerArc) / 2;
        int halfArcY = startY - cornerArc;
        g.drawLine(startX, startY, startX - cornerArc, halfArcY);
        g.drawLine(startX, startY, startX + cornerArc, halfArcY);
        
        // Clip, color and font are restored so later renderers start from the caller's Graphics
        // state.
        g.setClip(oldClip);
        g.setColor(oldColor);
        g.setFont(oldFont);
    }
}
