/*
 * Paints a text edit box in the Windows XP look. The text is laid out line by line with
 * TextLayout, wrapped to the box width when multirow is set, and followed by an optional border
 * and a caret placed after the last drawn text line. The caret step reads lastTextRect, which the
 * text pass sets, so the text must be drawn first. The element's text and text color are swapped
 * for drawing (masked text, disabled color) and restored before the border is drawn. The clip is
 * narrowed to the box for the whole paint and then restored.
 */
package com.bridanor.foreui.lnf.windows.xp;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.TextEditBox;
import com.bridanor.foreui.data.intf.MultiStateElement;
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
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Hashtable;

public class TextEditBoxRenderer extends BaseRenderer {
    /**
     * Enabled border color; the disabled border color is derived from it by WindowsXpLnf.
     */
    private static final Color BORDER_COLOR = new Color(127, 157, 185);
    /**
     * Horizontal and vertical text inset from the box edges, reloaded from the element's text
     * margin on every paint.
     */
    private int txtOffsetX = 0;
    private int txtOffsetY = 0;
    /**
     * Bounds of the last text line drawn, with its location set to the drawing origin (x,
     * baseline). It is kept between calls, so in sim mode, where the text pass is skipped, the
     * caret uses the rectangle from an earlier paint.
     */
    private Rectangle lastTextRect;

    @Override
    public void paintElement(Graphics g, BaseElement baseElement) {
        TextEditBox element = (TextEditBox) baseElement;
        Rectangle rect = element.getRect();
        //得到源剪切区并迭加上此时的剪切区
        Shape tempClip = g.getClip();
        // Intersecting with the current clip keeps drawing inside both the caller's clip and the
        // box.
        Shape clip = getIntersectClip(tempClip, rect);
        g.setClip(clip);
        txtOffsetX = element.getTextMargin();
        txtOffsetY = element.getTextMargin();
        if (!element.isSimMode()) {
            Color oldColor = element.getTextColor();
            // The disabled color is written into the element so that the FOREGROUND attribute
            // below picks it up; oldColor restores it later.
            if (element.getState() == MultiStateElement.STATE_DISABLED) {
                element.setTextColor(WindowsXpLnf.getDisabledTextColor(oldColor));
            }
            String oldStr = element.getText();
            // The masked text replaces the real text only while drawing; oldStr puts the real text
            // back afterwards.
            if (element.isEncrypt()) {
                element.setText(element.getEncryptText());
            }
            // Each newline-separated paragraph is laid out on its own, so with multirow off the
            // first wrapped line of every paragraph is still drawn.
            String[] strs = element.getText().split("\\n");
            Hashtable map = new Hashtable();
            String fontFamily = element.getFontName();
            if (fontFamily == null) {
                fontFamily = BaseLnf.getDefaultFontNameByPlot(element.getOwnerPlot());
            }
            map.put(TextAttribute.FAMILY, fontFamily);
            map.put(TextAttribute.SIZE, element.getFontSize());
            map.put(TextAttribute.UNDERLINE, element.isUnderline() ? TextAttribute.UNDERLINE_ON : -1);
            map.put(TextAttribute.POSTURE, element.isItalic() ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR);
            map.put(TextAttribute.WEIGHT, element.isBold() ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR);
            // With an owner plot, the plot's look-and-feel disabled color is used; without one,
            // the disabled color already set into the element applies.
            if (element.getState() == MultiStateElement.STATE_DISABLED && baseElement.getOwnerPlot() != null) {
                Color textColor = BaseLnf.getDisabledTextColor(baseElement.getOwnerPlot().getLnfName(), element.getTextColor());
                map.put(TextAttribute.FOREGROUND, textColor);
            } else {
                map.put(TextAttribute.FOREGROUND, element.getTextColor());
            }
            Graphics2D graphics2D = (Graphics2D) g;
            // y starts below the top margin; each line adds its ascent before drawing, which puts
            // the baseline at y, and its descent plus leading after drawing.
            float x = 0, y = (float) element.getY() + txtOffsetY + 1;
            for (String str : strs) {
                // An empty paragraph becomes a space so it still produces a layout and advances y
                // by one line height.
                if (str.length() == 0) {
                    str = " ";
                }
                AttributedString astr = new AttributedString(str, map);
                AttributedCharacterIterator iterator = astr.getIterator();
                int start = iterator.getBeginIndex();
                int end = iterator.getEndIndex();
                FontRenderContext frc = graphics2D.getFontRenderContext();
                LineBreakMeasurer measurer = new LineBreakMeasurer(iterator, frc);
                // Width 100 with margin 3 gives a wrapping width of 94.
                float wrappingWidth = (float) element.getWidth() - txtOffsetX * 2;
                measurer.setPosition(start);
                while (measurer.getPosition() < end) {
                    TextLayout layout = measurer.nextLayout(wrappingWidth);
                    // -1 is left, 0 is center and 1 is right. With x 10, margin 3, wrap 94 and
                    // advance 40, center gives 10+27+3=40 and right gives 10+54+3=67; any other
                    // value keeps the previous x.
                    switch (element.getHorAlign()) {
                        case -1: {
                            x = (int) element.getX() + txtOffsetX;
                            break;
                        }
                        case 0: {
                            x = (int) element.getX() + (wrappingWidth - layout.getAdvance()) / 2 + txtOffsetX;
                            break;
                        }
                        case 1: {
                            x = (int) element.getX() + wrappingWidth - layout.getAdvance() + txtOffsetX;
                            break;
                        }
                    }
                    y += layout.getAscent();
                    layout.draw(graphics2D, x, y);
                    //定位
                    lastTextRect = layout.getBounds().getBounds();
                    lastTextRect.setLocation((int) x, (int) y);
                    y += layout.getDescent() + layout.getLeading();
                    if (!element.isMultirow()) {//不是多行
                        break;
                    }
                }
            }
            // A line that is only whitespace has zero-height bounds; the height of "A" in the
            // element font is used so the caret still gets a height.
            if (lastTextRect != null && lastTextRect.height == 0) {
                g.setFont(new Font(element.getFontName(), Font.PLAIN, (int) element.getFontSize()));
                Rectangle2D bounds = measureStringBounds(g, "A");
                lastTextRect.height = (int) bounds.getHeight();
            }
            //恢复element为原状态
            element.setText(oldStr);
            element.setTextColor(oldColor);
        }
        Color oldColor = g.getColor();
        if (element.isPaintBorder()) {
            if (element.getState() == MultiStateElement.STATE_DISABLED) {
                g.setColor(WindowsXpLnf.getDisabledBorderColor(BORDER_COLOR));
            } else {
                g.setColor(BORDER_COLOR);
            }
            g.drawRect(rect.x, rect.y, rect.width - 1, rect.height - 1);
        }
        g.setColor(Color.BLACK);
        if (element.isShowCaret() && lastTextRect != null) {
            int x1 = lastTextRect.x + lastTextRect.width + 1;
            int y1 = lastTextRect.y + 2;
            g.drawLine(x1, y1, x1, y1 - lastTextRect.height - 4);
        }
        g.setColor(oldColor);
        //恢复g的剪切区
        g.setClip(tempClip);
    }
}
