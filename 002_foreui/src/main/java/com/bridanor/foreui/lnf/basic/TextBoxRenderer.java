/*
 * Draws a TextBox's text as wrapped, aligned lines and then an optional rectangular border. One
 * attribute map, built from the box's font, style and color settings, is applied to every
 * newline-separated paragraph. Each paragraph is broken by a LineBreakMeasurer to the box's inner
 * width, and its lines are placed top to bottom on a running baseline. Vertical alignment sets the
 * starting offset once, horizontal alignment is applied to each wrapped line, and the border
 * thickness narrows the text area on both sides. The incoming color and font are put back before
 * returning.
 */
package com.bridanor.foreui.lnf.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.TextBox;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;
import com.bridanor.foreui.lnf.wireframe.WireframeLnf;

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

/**
 * Basic实现的渲染器
 */
public class TextBoxRenderer extends BaseRenderer {
    @Override
    public void paintElement(Graphics g, BaseElement ele) {
        //先保存原始的字体和颜色
        Color c = g.getColor();
        Font f = g.getFont();

        TextBox tBox = (TextBox) ele;
        // Splitting on the regex "\\n" makes each hard line break its own paragraph, so wrapping
        // happens only inside a paragraph.
        String[] texts = tBox.getText().split("\\n");
        Hashtable attributeMap = new Hashtable();
        String fName = tBox.getFontName();
        // With no font name on the box, the owner plot's look-and-feel default is used, or the
        // global default if the box has no owner plot.
        if (fName == null) {
            if (tBox.getOwnerPlot() != null) {
                fName = BaseLnf.getDefaultFontNameByLnfName(tBox.getOwnerPlot().getLnfName());
            } else {
                fName = BaseLnf.getDefaultFontName();
            }
        }
        attributeMap.put(TextAttribute.FAMILY, fName);
        attributeMap.put(TextAttribute.SIZE, tBox.getFontSize());
        attributeMap.put(TextAttribute.UNDERLINE, (tBox.isUnderline() ? TextAttribute.UNDERLINE_ON.intValue() : -1));
        attributeMap.put(TextAttribute.POSTURE, (tBox.isItalic() ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR));
        attributeMap.put(TextAttribute.WEIGHT, (tBox.isBold() ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR));
        // State 64 draws the text in the look-and-feel's disabled color, derived from the box's
        // text color.
        if (tBox.getState() == 64) {
            attributeMap.put(TextAttribute.FOREGROUND, BaseLnf.getDisabledTextColor(ele.getOwnerPlot() == null ? null : ele.getOwnerPlot().getLnfName(), tBox.getTextColor()));
        } else {
            attributeMap.put(TextAttribute.FOREGROUND, tBox.getTextColor());
        }

        Graphics2D g2d = (Graphics2D) g;
        // Border width stays 0 when no border is painted, so the offsets below reduce to the bare
        // box geometry.
        float border = 0;
        if (tBox.isPaintBorder()) {
            border = BaseLnf.getRealLineWidth(WireframeLnf.getName(), tBox.getBorderThickness());
        }
        float totalHeight = 0;
        int textHeight = tBox.calcTextSize().height;
        // Example for centered (0): height 100, text height 40 and border 2 give (100 - 40) / 2 -
        // 2 = 28. Top (-1) starts at 0, and bottom (1) starts at height - text height - border.
        switch (tBox.getVertAlign()) {
            case -1:
                totalHeight = 0;
                break;
            case 0:
                totalHeight = (float) (((double)tBox.getHeight() - (double)textHeight) / 2 - border);
                break;
            case 1:
                totalHeight = (float) (tBox.getHeight() - textHeight - border);
                break;
        }
        // The first line starts one pixel below the top, plus the border, plus the alignment
        // offset, e.g. y + 1 + 2 + 28 = y + 31.
        float drawPosY = (float) tBox.getY() + 1 + border + totalHeight;
        float drawPosX = 0;
        for (String text : texts) {
            // An empty paragraph is replaced by a space because the AttributedString constructor
            // rejects empty text with a non-empty attribute map, and the space still gives the
            // blank line its height.
            if (text.length() == 0) text = " ";
            AttributedString attribStr = new AttributedString(text, attributeMap);

            AttributedCharacterIterator paragraph = attribStr.getIterator();
            int paragraphStart = paragraph.getBeginIndex();
            int paragraphEnd = paragraph.getEndIndex();
            FontRenderContext frc = g2d.getFontRenderContext();
            LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(
                paragraph, frc);
            // Lines wrap at the width inside the border on both sides, e.g. width 200 with border
            // 2 wraps at 196.
            float breakWidth = (float) tBox.getWidth() - border * 2;
            lineMeasurer.setPosition(paragraphStart);

            while (lineMeasurer.getPosition() < paragraphEnd) {
                TextLayout layout = lineMeasurer.nextLayout(breakWidth);

                // Example for centered (0): with breakWidth 196 and a line advance of 96, the line
                // starts at x + (196 - 96) / 2 + 2 = x + 52.
                switch (tBox.getHorAlign()) {
                    case -1:
                        drawPosX = (int) tBox.getX() + border;
                        break;
                    case 0:
                        drawPosX = (int) tBox.getX() + (breakWidth - layout.getAdvance()) / 2 + border;
                        break;
                    case 1:
                        drawPosX = (int) tBox.getX() + breakWidth - layout.getAdvance() + border;
                        break;
                }
                // TextLayout.draw takes a baseline, so the ascent is added before drawing and the
                // descent plus leading after, which leaves drawPosY at the top of the next line.
                drawPosY += layout.getAscent();
                layout.draw(g2d, drawPosX, drawPosY);
                drawPosY += layout.getDescent() + layout.getLeading();
            }
        }

        if (tBox.isPaintBorder()) {
            Stroke oldStroke = BaseLnf.setStroke(WireframeLnf.getName(), g, tBox.getBorderThickness());
            // Half the thickness, in integer division, insets the rectangle so the stroke stays
            // inside the box; thickness 3 gives bt 1 and a rectangle at x + 1 with width w - 3.
            int bt = tBox.getBorderThickness() / 2;
            g.setColor(tBox.getBorderColor());
            g.drawRect((int) tBox.getX() + bt, (int) tBox.getY() + bt, (int) tBox.getWidth() - 1 - bt * 2, (int) tBox.getHeight() - 1 - bt * 2);
            g2d.setStroke(oldStroke);
        }

        //恢复原始的字体和颜色
        g.setFont(f);
        g.setColor(c);
    }

}
