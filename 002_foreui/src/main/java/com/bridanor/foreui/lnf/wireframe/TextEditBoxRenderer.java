/*
 * Paints a text edit box: it clips drawing to the box, lays out and draws its text, then draws an
 * optional border and a caret. The text is skipped when the box is in sim mode. Text is drawn one
 * line at a time. Each line is split on newlines and then wrapped to the box width with a
 * LineBreakMeasurer. The element's text and text color are swapped for the disabled color and the
 * masked text while drawing, then put back. The lastTextRect field outlives the call, so the caret
 * is placed from whatever layout this renderer produced most recently, including an earlier call.
 */
package com.bridanor.foreui.lnf.wireframe;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.TextEditBox;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Hashtable;

public class TextEditBoxRenderer extends BaseRenderer {
    
    private int txtOffsetX = 0;
    private int txtOffsetY = 0;
    private Rectangle lastTextRect;
    
    @Override
    public void paintElement(Graphics g, BaseElement element) {
        TextEditBox tb = (TextEditBox) element;
        Rectangle rect = tb.getRect();
        Font oldFont = g.getFont();
        Color oldColor = g.getColor();
        Shape savedClip = g.getClip();
        // Clip to the overlap of the caller's clip and the box, so wrapped lines that run past the
        // box are cut off; the saved clip is put back at the end.
        g.setClip(getIntersectClip(savedClip, rect));
        
        int top, bottom, left;
        
        // The same margin applies on both axes; the wrap width below is width minus two margins,
        // e.g. width 120 and margin 4 give 112.
        txtOffsetX = tb.getTextMargin();
        txtOffsetY = tb.getTextMargin();
        
        if (!tb.isSimMode()) {
            // Save current text color
            Color saveTextColor = tb.getTextColor();
            
            // Set disabled text color
            if (tb.getState() == 64) {
                // This changes the element itself; the original color is kept in saveTextColor and
                // restored after drawing, so the two steps must stay paired.
                tb.setTextColor(WireframeLnf.getDisabledTextColor(saveTextColor));
            }
            
            // Store display text
            String displayText = tb.getText();
            
            // Draw encrypt char
            if (tb.isEncrypt()) {
                // The masked text replaces the real text only for drawing; displayText holds the
                // real value and is written back at the end of this block.
                tb.setText(tb.getEncryptText());
            }
            
            // Draw multi-line text
            String[] lines = tb.getText().split("\\n");
            
            // These attributes are shared by every AttributedString built below, so all lines get
            // the same font, size, style and color.
            Hashtable<AttributedCharacterIterator.Attribute, Object> map = new Hashtable<AttributedCharacterIterator.Attribute, Object>();
            // Font Name
            String fontName = tb.getFontName();
            // Fallback order for the font family: the default of the owner plot's look and feel,
            // and otherwise the global default.
            if (fontName == null) {
                if (tb.getOwnerPlot() != null) {
                    fontName = BaseLnf.getDefaultFontNameByLnfName(tb.getOwnerPlot().getLnfName());
                } else {
                    fontName = BaseLnf.getDefaultFontName();
                }
            }
            map.put(TextAttribute.FAMILY, fontName);
            // Font Size
            map.put(TextAttribute.SIZE, tb.getFontSize());
            // Underline
            map.put(TextAttribute.UNDERLINE, tb.isUnderline() ? TextAttribute.UNDERLINE_ON.intValue() : -1);
            // Italics
            map.put(TextAttribute.POSTURE, tb.isItalic() ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR);
            // Bold
            map.put(TextAttribute.WEIGHT, tb.isBold() ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR);
            // Color
            if (tb.getState() == 64) {
                // In the disabled state the element's text color was already replaced above, so
                // this reads the disabled color.
                Color dckColor = tb.getTextColor();
                map.put(TextAttribute.FOREGROUND, dckColor);
            } else {
                map.put(TextAttribute.FOREGROUND, tb.getTextColor());
            }
            
            Graphics2D g2 = (Graphics2D) g;
            // Starts just under the top margin; each wrapped line first moves down by its ascent
            // to reach its baseline.
            float drawPosY = (float) (tb.getY()) + txtOffsetY + 1;
            float drawPosX = 0f;
            
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];
                // An empty line becomes a space, because AttributedString rejects empty text when
                // attributes are given; the blank line also keeps its height.
                if (line.length() == 0) {
                    line = " ";
                }
                AttributedString as = new AttributedString(line, map);
                AttributedCharacterIterator i0 = as.getIterator();
                int p0 = i0.getBeginIndex();
                int p1 = i0.getEndIndex();
                
                FontRenderContext frc = g2.getFontRenderContext();
                LineBreakMeasurer measurer = new LineBreakMeasurer(i0, frc);
                float wrappingWidth = (float) tb.getWidth() - txtOffsetX * 2;
                
                measurer.setPosition(p0);
                
                // Each nextLayout call takes as much of the line as fits in wrappingWidth, so one
                // source line may draw as several rows.
                while (measurer.getPosition() < p1) {
                    // Get text layout
                    TextLayout layout = (TextLayout) measurer.nextLayout(wrappingWidth);
                    // Layout
                    switch (tb.getHorAlign()) {
                        // -1 left, 0 center, 1 right; any other value keeps the previous drawPosX,
                        // which starts at 0. Centered example: wrap width 112 and advance 40 give
                        // x + 36 + margin.
                        case -1:
                            drawPosX = (int) tb.getX() + txtOffsetX;
                            break;
                        case 0:
                            drawPosX = (int) tb.getX() + (wrappingWidth - layout.getAdvance()) / 2f + txtOffsetX;
                            break;
                        case 1:
                            drawPosX = (int) tb.getX() + wrappingWidth - layout.getAdvance() + txtOffsetX;
                            break;
                    }
                    
                    // Draw the string
                    drawPosY += layout.getAscent();
                    layout.draw(g2, drawPosX, drawPosY);
                    
                    // Keeps the size of the last drawn layout, moved to its baseline origin; the
                    // caret below is positioned from this rectangle.
                    lastTextRect = layout.getBounds().getBounds();
                    lastTextRect.setLocation((int) drawPosX, (int) drawPosY);
                    
                    // Move y-coordinate to the next position
                    drawPosY += layout.getDescent() + layout.getLeading();
                }
            }
            
            // A layout of only a space can have empty bounds, so the caret height is taken from
            // the measured height of "A" in a plain font.
            if (lastTextRect != null
                    && lastTextRect.height == 0) {
                g.setFont(new Font(tb.getFontName(), Font.PLAIN, (int) tb.getFontSize()));
                lastTextRect.height = (int) measureStringBounds(g, "A").getHeight();
            }
            
            tb.setText(displayText);
            tb.setTextColor(saveTextColor);
        }
        
        // Draw border
        if (tb.isPaintBorder()) {
            if (tb.getState() == 64) {
                g.setColor(WireframeLnf.getDisabledBorderColor(Color.DARK_GRAY));
            } else {
                g.setColor(Color.DARK_GRAY);
            }
            // Widths are reduced by one because drawRect covers width+1 pixels; the lowered 3D
            // rect sits one pixel inside.
            g.drawRect(rect.x, rect.y, rect.width - 1, rect.height - 1);
            
            g.setColor(Color.LIGHT_GRAY);
            g.draw3DRect(rect.x + 1, rect.y + 1, rect.width - 3, rect.height - 3, false);
        }
        
        // Draw caret line
        g.setColor(Color.DARK_GRAY);
        if (tb.isShowCaret()) {
            if (lastTextRect != null) {
                // The caret runs upward from one pixel below the baseline, just after the text.
                // Example: baseline y 50, height 12, x 10, width 30 give a line from (41,51) to
                // (41,37).
                top = lastTextRect.y + 1;
                bottom = top - lastTextRect.height - 2;
                left = lastTextRect.x + lastTextRect.width + 1;
                g.drawLine(left, top, left, bottom);
            }
        }
        
        // Restore old
        g.setFont(oldFont);
        g.setColor(oldColor);
        // Restore clip
        g.setClip(savedClip);
    }
    
}
