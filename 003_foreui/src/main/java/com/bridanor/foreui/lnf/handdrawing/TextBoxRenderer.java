/*
 * Paints a text element as wrapped, styled text with an optional rectangular border. Each
 * newline-separated line is broken by LineBreakMeasurer into pieces no wider than the box minus
 * both border widths. The pieces are stacked downward from a start y chosen by the vertical
 * alignment. Horizontal alignment is applied to each piece separately, and the border is drawn
 * last, over the text.
 */
package com.bridanor.foreui.lnf.handdrawing;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.TextBox;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Hashtable;

public class TextBoxRenderer extends BaseRenderer {

    @Override
    public void paintElement(Graphics g, BaseElement element) {
        Color bakColor = g.getColor();
        Font bakFont = g.getFont();

        TextBox tb = (TextBox) element;
        String[] lines = tb.getText().split("\\n");
        // One attribute map carries family, size, style and colour, and is shared by every line.
        Hashtable<AttributedCharacterIterator.Attribute, Object> map = new Hashtable<>();
        String fontName = tb.getFontName();
        if (fontName == null) {
            fontName = BaseLnf.getDefaultFontNameByPlot(tb.getOwnerPlot());
        }
        map.put(TextAttribute.FAMILY, fontName);
        map.put(TextAttribute.SIZE, tb.getFontSize());
        map.put(TextAttribute.UNDERLINE, tb.isUnderline() ? TextAttribute.UNDERLINE_ON.intValue() : -1);
        map.put(TextAttribute.POSTURE, tb.isItalic() ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR);
        map.put(TextAttribute.WEIGHT, tb.isBold() ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR);
        // state 64: disabled
        if (tb.getState() == MultiStateElement.STATE_DISABLED) {
            // The disabled colour depends on the owner plot's look and feel name, or null when the
            // element has no plot.
            map.put(TextAttribute.FOREGROUND, BaseLnf.getDisabledTextColor(
                    element.getOwnerPlot() == null ? null : element.getOwnerPlot().getLnfName(), tb.getTextColor()));
        } else {
            map.put(TextAttribute.FOREGROUND, tb.getTextColor());
        }

        Graphics2D g2d = (Graphics2D) g;
        float x = 0;
        float lineThickNess = 0;
        if (tb.isPaintBorder()) {
            // The border width in the hand-drawn look insets the text on both sides; without a
            // border it stays 0.
            lineThickNess = BaseLnf.getRealLineWidth(HandDrawingLnf.getName(), tb.getBorderThickness());
        }
        float y;
        float positionY = 0;
        // Text height comes from the element's own measurement, less the two border widths.
        int totalTextHeight = (int) (tb.calcTextSize(true).height - lineThickNess * 2);
        // vertical align: -1 top, 0 center, 1 bottom
        switch (tb.getVertAlign()) {
            case -1:
                positionY = lineThickNess;
                break;
            case 0:
                // Centred, e.g. box height 100 and text height 40 give positionY 30; any other
                // alignment value leaves positionY at 0.
                positionY = (float) ((tb.getHeight() - totalTextHeight) / 2.0);
                break;
            case 1:
                positionY = (float) (tb.getHeight() - totalTextHeight - lineThickNess);
                break;
        }
        y = (float) tb.getY() + 1 + positionY;
        for (String line : lines) {
            if (line.length() == 0) {
                // AttributedString rejects empty text that has attributes, and a single space
                // still gives a blank line its height.
                line = " ";
            }
            AttributedCharacterIterator paragraph = new AttributedString(line, map).getIterator();
            int paragraphStart = paragraph.getBeginIndex();
            int paragraphEnd = paragraph.getEndIndex();

            FontRenderContext frc = g2d.getFontRenderContext();
            LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(paragraph, frc);
            float wrappingWidth = (float) tb.getWidth() - lineThickNess * 2;

            // Set position to the index of the first character in the paragraph.
            lineMeasurer.setPosition(paragraphStart);
            // Each nextLayout call takes as much of the line as fits the width and advances the
            // position, so the loop ends once the whole line is laid out.
            while (lineMeasurer.getPosition() < paragraphEnd) {

                TextLayout layout = lineMeasurer.nextLayout(wrappingWidth);
                // horizontal align: -1 left, 0 center, 1 right
                switch (tb.getHorAlign()) {
                    case -1:
                        x = (int) tb.getX() + lineThickNess;
                        break;
                    case 0:
                        // Centred, e.g. width 200 and advance 120 put the piece 40 pixels in, plus
                        // the border width; other values keep x from the previous piece.
                        x = (int) tb.getX() + (wrappingWidth - layout.getAdvance()) / 2 + lineThickNess;
                        break;
                    case 1:
                        x = (int) tb.getX() + wrappingWidth - layout.getAdvance() + lineThickNess;
                        break;
                }
                // y moves down by the ascent to reach the baseline, then by descent and leading to
                // reach the top of the next piece.
                y = y + layout.getAscent();
                layout.draw(g2d, x, y);
                y += layout.getDescent() + layout.getLeading();
            }
        }

        if (tb.isPaintBorder()) {
            Stroke oldStroke = BaseLnf.setStroke(HandDrawingLnf.getName(), g, tb.getBorderThickness());
            // The rectangle is inset by half the stroke so a thick border stays inside the box,
            // e.g. thickness 4 gives a 2-pixel inset and a width 5 smaller.
            int halfThick = tb.getBorderThickness() / 2;
            g.setColor(tb.getBorderColor());
            g.drawRect((int) tb.getX() + halfThick, (int) tb.getY() + halfThick, (int) tb.getWidth() - 1 - halfThick * 2, (int) tb.getHeight() - 1 - halfThick * 2);
            g2d.setStroke(oldStroke);
        }

        g.setFont(bakFont);
        g.setColor(bakColor);
    }

}
