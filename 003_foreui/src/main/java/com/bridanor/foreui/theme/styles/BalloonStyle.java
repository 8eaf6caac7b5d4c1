/*
 * Paints a balloon element as a rounded rectangle with a triangular antenna on the side chosen by
 * the balloon's orientation, then lays out its text inside the body. paintElement takes
 * background, border, radius and amplitude values plus font values from the BaseStyle helpers and
 * insets the rectangle by the amplitude. It fills the body and the antenna triangle, then strokes
 * the outline in the border color as corner arcs and straight segments. Each of the four
 * orientation cases ends by passing a text box to paintTextInBounds, which wraps each
 * newline-separated paragraph to the box width and aligns every line. Font, color and paint on the
 * Graphics are saved first and restored last.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.data.element.Balloon;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.FontParams;
import com.bridanor.foreui.theme.PaintContext;
import com.bridanor.foreui.util.SwingUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Hashtable;

/**
 * Balloon implementation.
 * with an antenna on one of the four sides
 */
public class BalloonStyle extends BaseStyle {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Returns null for every target.
     */
    @Override
    protected String getDependentTarget(String target) {
        return null;
    }

    /* (non-Javadoc)
     * @see com.bridanor.foreui.theme.styles.BaseStyle#paintElement(java.awt.Graphics, com.bridanor.foreui.data.element.BaseElement, com.bridanor.foreui.theme.PaintContext)
     */
    @Override
    public void paintElement(Graphics g, BaseElement el, PaintContext context) {
        Graphics2D g2 = (Graphics2D) g;
        Paint prevPaint = g2.getPaint();
        Balloon balloon = (Balloon) el;
        Rectangle rect = balloon.getRect();
        Font prevFont = g.getFont();
        Color prevColor = g.getColor();
        // The balloon margin insets the text box from the body edges in each call to
        // paintTextInBounds.
        int deviation = balloon.getMargin();
        
        // Background, border, radii and amplitude are always read for STATE_NORMAL, whatever state
        // the balloon is in.
        BgBdParams bgBd = getBgBdParameters(el, MultiStateElement.STATE_NORMAL, null, rect, false, false, false);
        // Doubled radii are corner diameters, the bounding-box size drawArc needs for a quarter
        // circle of that radius.
        int rTL2 = bgBd.radiusTopLeft * 2;
        int rTR2 = bgBd.radiusTopRight * 2; 
        int rBL2 = bgBd.radiusBottomLeft * 2; 
        int rBR2 = bgBd.radiusBottomRight * 2;
        
        // Shrinks the rectangle by the amplitude on all four sides, e.g. 220x120 with amplitude 10
        // becomes 200x100 shifted by 10,10; all later geometry uses this inset rect.
        rect.x += bgBd.amplitude; rect.y += bgBd.amplitude; 
        rect.width -= bgBd.amplitude * 2; rect.height -= bgBd.amplitude * 2;
        
        // The filling paint is set only for positive opacity; the fills below use whatever paint g
        // holds at that point.
        if(bgBd.bgOpacity > 0) {
            SwingUtil.setFillingPaint(g2, bgBd.bgColor, bgBd.bgOpacity);
        }

        FontParams fontParams = getFontParameters(el, MultiStateElement.STATE_NORMAL, null);
        
        // Orientation 0 to 3 puts the antenna on the top, left, bottom or right side; any other
        // value falls to default and paints nothing.
        switch(balloon.getOrientation()) {
        case 0 : // antenna up
            {
            // aw is the straight part of the top edge between the two top corners, along which the
            // antenna root is placed; hAntenna is the fraction of the height given to the antenna.
            // With width 200, both radii 10, height 100 and length ratio 0.2, aw is 180 and
            // hAntenna 20.
            int aw = rect.width - bgBd.radiusTopLeft - bgBd.radiusTopRight;
            double hAntenna = rect.height * balloon.getAntennaLengthRatio();
            double rw = aw * balloon.getAntennaRootWidthRatio();
            double rwo = aw * balloon.getAntennaRootOffsetRatio();
            // Keeps the root inside the straight edge: with aw 180, rw 54 and rwo 144 the sum 198
            // exceeds 180, so rwo becomes 126 and the root ends exactly where the top-right corner
            // begins. Only the offset moves, not the width.
            if(rwo + rw > aw) rwo = aw - rw;
            // The tip offset is measured from rect.x, while the root points add radiusTopLeft, so
            // the tip can sit outside the root span and give a slanted antenna.
            double two = aw * balloon.getAntennaTipOffsetRatio();
            
            // The body starts hAntenna lower and is hAntenna shorter, so body plus antenna fill
            // the height of the inset rectangle.
            g.fillRoundRect(rect.x, (int)(rect.y + hAntenna), 
                    rect.width, (int)(rect.height - hAntenna), 
                    bgBd.radiusTopLeft + bgBd.radiusTopRight + 1, bgBd.radiusTopLeft + bgBd.radiusTopRight + 1);
            // Triangle of root start, tip on the rect's top row, and root end, filled with the
            // same paint so it merges with the body.
            Polygon p = new Polygon();
            p.addPoint((int)(rect.x + bgBd.radiusTopLeft + rwo), (int)(rect.y + hAntenna));
            p.addPoint((int)(rect.x + two), rect.y);
            p.addPoint((int)(rect.x + bgBd.radiusTopLeft + rwo + rw), (int)(rect.y + hAntenna));
            g.fillPolygon(p);
            // Border color is set only after both fills, so the outline traced next lies on top of
            // them.
            g.setColor(bgBd.borderColor);
            
            // Java arcs start at 3 o'clock and turn counter-clockwise, so start angles 90, 180,
            // 270 and 0 give the top-left, bottom-left, bottom-right and top-right quarters; the
            // outline goes down the left, along the bottom and up the right.
            g.drawArc(rect.x, (int)(rect.y + hAntenna), rTL2, rTL2, 90, 90);
            drawLine(g2, bgBd, rect.x, (int)(rect.y + hAntenna) + bgBd.radiusTopLeft, 
                    rect.x, rect.y + rect.height - 1 - bgBd.radiusBottomLeft);
            
            g.drawArc(rect.x, rect.y + rect.height - 1 - rBL2, rBL2, rBL2, 180, 90);
            drawLine(g2, bgBd, rect.x + bgBd.radiusBottomLeft, rect.y + rect.height - 1, 
                    rect.x + rect.width - 1 - bgBd.radiusBottomRight, rect.y + rect.height - 1);

            g.drawArc(rect.x + rect.width - 1 - rBR2, rect.y + rect.height - 1 - rBR2, 
                    rBR2, rBR2, 270, 90);

            drawLine(g2, bgBd, rect.x + rect.width - 1, rect.y + rect.height - 1 - bgBd.radiusBottomRight, 
                    rect.x + rect.width - 1, (int)(rect.y + hAntenna) + bgBd.radiusTopRight);
            g.drawArc(rect.x + rect.width - 1 - rTR2, (int)(rect.y + hAntenna), rTR2, rTR2, 0, 90);
            
            // The top edge is drawn as four segments, corner to root start, root start to tip, tip
            // to root end, root end to corner, leaving the triangle base open so body and antenna
            // read as one outline.
            drawLine(g2, bgBd, rect.x + bgBd.radiusTopLeft, (int)(rect.y + hAntenna), 
                    (int)(rect.x + bgBd.radiusTopLeft + rwo), (int)(rect.y + hAntenna));
            drawLine(g2, bgBd, (int)(rect.x + bgBd.radiusTopLeft + rwo), (int)(rect.y + hAntenna), 
                    (int)(rect.x + two), rect.y);
            drawLine(g2, bgBd, (int)(rect.x + two), rect.y, 
                    (int)(rect.x + bgBd.radiusTopLeft + rwo + rw), (int)(rect.y + hAntenna));
            drawLine(g2, bgBd, (int)(rect.x + bgBd.radiusTopLeft + rwo + rw), (int)(rect.y + hAntenna), 
                    rect.x + rect.width - 1 - bgBd.radiusTopRight, (int)(rect.y + hAntenna));
            
            // The text box starts below the antenna and is as wide as the straight top edge minus
            // the margin on both sides.
            paintTextInBounds(g, balloon, rect.x + deviation, (int)(rect.y + hAntenna + deviation), 
                    aw - deviation * 2, (int)(rect.height - hAntenna), fontParams); 
            } break;
        case 1 : // antenna left
            {
            // Same layout turned to the left side: aw runs down the left edge between the left
            // corners, hAntenna is a fraction of the width, and the body begins hAntenna right of
            // rect.x.
            int aw = rect.height - bgBd.radiusTopLeft - bgBd.radiusBottomLeft;
            double hAntenna = rect.width * balloon.getAntennaLengthRatio();
            double rw = aw * balloon.getAntennaRootWidthRatio();
            double rwo = aw * balloon.getAntennaRootOffsetRatio();
            if(rwo + rw > aw) rwo = aw - rw;
            double two = aw * balloon.getAntennaTipOffsetRatio();
            g.fillRoundRect((int)(rect.x + hAntenna), rect.y, 
                    (int)(rect.width - hAntenna), rect.height, rTL2 + 1, rTL2 + 1);
            Polygon p = new Polygon();
            p.addPoint((int)(rect.x + hAntenna), (int)(rect.y + bgBd.radiusTopLeft + rwo));
            // The tip lies on rect.x, two below rect.y, while both root points sit on the body's
            // left edge.
            p.addPoint(rect.x, (int)(rect.y + two));
            p.addPoint((int)(rect.x + hAntenna), (int)(rect.y + bgBd.radiusTopLeft + rwo + rw));
            g.fillPolygon(p);
            g.setColor(bgBd.borderColor);
            g.drawArc((int)(rect.x + hAntenna), rect.y, rTL2, rTL2, 90, 90);
            drawLine(g2, bgBd, (int)(rect.x + hAntenna + bgBd.radiusTopLeft), rect.y, 
                    rect.x + rect.width - 1 - bgBd.radiusTopRight, rect.y);
            
            g.drawArc((int)(rect.x + hAntenna), rect.y + rect.height - 1 - rBL2, rBL2, rBL2, 180, 90);
            drawLine(g2, bgBd, (int)(rect.x + hAntenna + bgBd.radiusBottomLeft), rect.y + rect.height - 1, 
                    rect.x + rect.width - 1 - bgBd.radiusBottomRight, rect.y + rect.height - 1);

            g.drawArc(rect.x + rect.width - 1 - rBR2, rect.y + rect.height - 1 - rBR2, 
                    rBR2, rBR2, 270, 90);
            drawLine(g2, bgBd, rect.x + rect.width - 1, rect.y + rect.height - 1 - bgBd.radiusBottomRight, 
                    rect.x + rect.width - 1, rect.y + bgBd.radiusTopRight);
            g.drawArc(rect.x + rect.width - 1 - rTR2, rect.y, rTR2, rTR2, 0, 90);

            // The body's left edge is split at the root: down to the root start, out to the tip,
            // back to the root end, then on to the bottom-left corner.
            drawLine(g2, bgBd, (int)(rect.x + hAntenna), rect.y + bgBd.radiusTopLeft, 
                    (int)(rect.x + hAntenna), (int)(rect.y + bgBd.radiusTopLeft + rwo));
            drawLine(g2, bgBd, (int)(rect.x + hAntenna), (int)(rect.y + bgBd.radiusTopLeft + rwo), 
                    rect.x, (int)(rect.y + two));
            drawLine(g2, bgBd, rect.x, (int)(rect.y + two), 
                    (int)(rect.x + hAntenna), (int)(rect.y + bgBd.radiusTopLeft + rwo + rw));
            drawLine(g2, bgBd, (int)(rect.x + hAntenna), (int)(rect.y + bgBd.radiusTopLeft + rwo + rw), 
                    (int)(rect.x + hAntenna), rect.y + rect.height - bgBd.radiusBottomLeft);
            
            // Text starts right of the antenna and the margin, with width reduced by the antenna
            // length and both margins.
            paintTextInBounds(g, balloon, (int)(rect.x + hAntenna + deviation), rect.y + deviation, 
                    (int)(rect.width - hAntenna - deviation * 2), rect.height, fontParams); 
            } break;
        case 2 : // antenna down
            {
            // Antenna on the bottom: aw spans the bottom edge between the bottom corners, and the
            // body keeps the top rect.height minus hAntenna.
            int aw = rect.width - bgBd.radiusBottomLeft - bgBd.radiusBottomRight;
            double hAntenna = rect.height * balloon.getAntennaLengthRatio();
            double rw = aw * balloon.getAntennaRootWidthRatio();
            double rwo = aw * balloon.getAntennaRootOffsetRatio();
            if(rwo + rw > aw) rwo = aw - rw;
            double two = aw * balloon.getAntennaTipOffsetRatio();
            g.fillRoundRect(rect.x, rect.y, 
                    rect.width, (int)(rect.height - hAntenna), 
                    rTL2 + 1, rTL2 + 1);
            Polygon p = new Polygon();
            // Root points sit on the body's bottom line at y + height - 1 - hAntenna and the tip
            // on the rect's last pixel row.
            p.addPoint((int)(rect.x + bgBd.radiusBottomLeft + rwo), (int)(rect.y + rect.height - 1 - hAntenna));
            p.addPoint((int)(rect.x + two), rect.y + rect.height - 1);
            p.addPoint((int)(rect.x + bgBd.radiusBottomLeft + rwo + rw), (int)(rect.y + rect.height - 1 - hAntenna));
            g.fillPolygon(p);
            g.setColor(bgBd.borderColor);
            // The bottom corner arcs are lifted by hAntenna so they close the body's bottom line
            // rather than the rect's; the outline goes up the right side, across the top, down the
            // left, then along the bottom.
            g.drawArc(rect.x + rect.width - 1 - rBR2, (int)(rect.y + rect.height - 1 - hAntenna) - rBR2, rBR2, rBR2, 270, 90);
            drawLine(g2, bgBd, rect.x + rect.width - 1, (int)(rect.y + rect.height - 1 - hAntenna) - bgBd.radiusBottomRight, 
                    rect.x + rect.width - 1, rect.y + bgBd.radiusTopRight);
            g.drawArc(rect.x + rect.width - 1 - rTR2, rect.y, rTR2, rTR2, 0, 90);
            drawLine(g2, bgBd, rect.x + bgBd.radiusTopLeft, rect.y, 
                    rect.x + rect.width - 1 - bgBd.radiusTopRight, rect.y);

            g.drawArc(rect.x, rect.y, rTL2, rTL2, 90, 90);
            drawLine(g2, bgBd, rect.x, rect.y + bgBd.radiusTopLeft, 
                    rect.x, (int)(rect.y + rect.height - 1 - hAntenna) - bgBd.radiusBottomLeft);

            g.drawArc(rect.x, (int)(rect.y + rect.height - 1 - hAntenna) - rBL2, rBL2, rBL2, 180, 90);
            // As with the top antenna, the bottom line is split into four segments around root and
            // tip, leaving the triangle base open.
            drawLine(g2, bgBd, rect.x + bgBd.radiusBottomLeft, (int)(rect.y + rect.height - 1 - hAntenna), 
                    (int)(rect.x + bgBd.radiusBottomLeft + rwo), (int)(rect.y + rect.height - 1 - hAntenna));
            drawLine(g2, bgBd, (int)(rect.x + bgBd.radiusBottomLeft + rwo), (int)(rect.y + rect.height - 1 - hAntenna), 
                    (int)(rect.x + two), rect.y + rect.height - 1);
            drawLine(g2, bgBd, (int)(rect.x + two), rect.y + rect.height - 1, 
                    (int)(rect.x + bgBd.radiusBottomLeft + rwo + rw), (int)(rect.y + rect.height - 1 - hAntenna));
            drawLine(g2, bgBd, (int)(rect.x + bgBd.radiusBottomLeft + rwo + rw), (int)(rect.y + rect.height - 1 - hAntenna), 
                    rect.x + rect.width - 1 - bgBd.radiusBottomRight, (int)(rect.y + rect.height - 1 - hAntenna));
            
            // The text box covers the full width minus margins and the body height above the
            // antenna.
            paintTextInBounds(g, balloon, rect.x + deviation, rect.y + deviation, 
                    rect.width - deviation * 2, (int)(rect.height - hAntenna), fontParams);
            } break;
        case 3 : // antenna right
            {
            // Antenna on the right: aw runs down the right edge between the right corners, and the
            // right corners and edge are shifted left by hAntenna.
            int aw = rect.height - bgBd.radiusTopRight - bgBd.radiusBottomRight;
            double hAntenna = rect.width * balloon.getAntennaLengthRatio();
            double rw = aw * balloon.getAntennaRootWidthRatio();
            double rwo = aw * balloon.getAntennaRootOffsetRatio();
            if(rwo + rw > aw) rwo = aw - rw;
            double two = aw * balloon.getAntennaTipOffsetRatio();
            g.fillRoundRect(rect.x, rect.y, 
                    (int)(rect.width - hAntenna), rect.height, rTL2 + 1, rTL2 + 1);
            Polygon p = new Polygon();
            p.addPoint((int)(rect.x + rect.width - 1 - hAntenna), (int)(rect.y + bgBd.radiusTopRight + rwo));
            // Tip on the rect's last pixel column, two below rect.y; root points on the body's
            // right edge.
            p.addPoint(rect.x + rect.width - 1, (int)(rect.y + two));
            p.addPoint((int)(rect.x + rect.width - 1 - hAntenna), (int)(rect.y + bgBd.radiusTopRight + rwo + rw));
            g.fillPolygon(p);
            g.setColor(bgBd.borderColor);

            g.drawArc(rect.x, rect.y, rTL2, rTL2, 90, 90);
            drawLine(g2, bgBd, rect.x + bgBd.radiusTopLeft, rect.y, 
                    (int)(rect.x + rect.width - 1 - hAntenna - bgBd.radiusTopRight), rect.y);
            
            g.drawArc(rect.x, rect.y + rect.height - 1 - rBL2, rBL2, rBL2, 180, 90);
            drawLine(g2, bgBd, rect.x + bgBd.radiusBottomLeft, rect.y + rect.height - 1, 
                    (int)(rect.x + rect.width - 1 - hAntenna) - bgBd.radiusBottomRight, rect.y + rect.height - 1);

            g.drawArc((int)(rect.x + rect.width - 1 - hAntenna) - rBR2, rect.y + rect.height - 1 - rBR2, 
                    rBR2, rBR2, 270, 90);
            // Left edge from the bottom-left corner up to the top-left corner; the right edge is
            // drawn last, split around the root.
            drawLine(g2, bgBd, rect.x, rect.y + rect.height - 1 - bgBd.radiusBottomLeft, 
                    rect.x, rect.y + bgBd.radiusTopLeft);
            
            g.drawArc((int)(rect.x + rect.width - 1 - hAntenna) - rTR2, rect.y, rTR2, rTR2, 0, 90);
            // The body's right edge is split around the root like the other sides, so only the
            // triangle's two slanted sides join it.
            drawLine(g2, bgBd, (int)(rect.x + rect.width - 1 - hAntenna), rect.y + bgBd.radiusTopRight, 
                    (int)(rect.x + rect.width - 1 - hAntenna), (int)(rect.y + bgBd.radiusTopRight + rwo));
            drawLine(g2, bgBd, (int)(rect.x + rect.width - 1 - hAntenna), (int)(rect.y + bgBd.radiusTopRight + rwo), 
                    rect.x + rect.width - 1, (int)(rect.y + two));
            drawLine(g2, bgBd, rect.x + rect.width - 1, (int)(rect.y + two), 
                    (int)(rect.x + rect.width - 1 - hAntenna), (int)(rect.y + bgBd.radiusTopRight + rwo + rw));
            drawLine(g2, bgBd, (int)(rect.x + rect.width - 1 - hAntenna), (int)(rect.y + bgBd.radiusTopRight + rwo + rw), 
                    (int)(rect.x + rect.width - 1 - hAntenna), rect.y + rect.height - bgBd.radiusBottomRight);

            // Text width excludes the antenna and both margins; the box starts at the body's
            // top-left plus the margin.
            paintTextInBounds(g, balloon, rect.x + deviation, rect.y + deviation, 
                    (int)(rect.width - hAntenna - deviation * 2), rect.height, fontParams);
            } break;
        default:
            break;
        } 
      
        // Restores the state saved on entry so the border color and fill paint do not carry over
        // to whatever is painted next.
        g.setFont(prevFont);
        g.setColor(prevColor);
        g2.setPaint(prevPaint);
    }

    /**
     * Paints text in balloon. 
     * Paragraphs delimited by "\n" symbol are aligned according to <code>horAlign</code> and wrapped 
     * 
     * @param g Graphics to paint
     * @param balloon Current balloon
     * @param x Left bound of text
     * @param y Top bound of text
     * @param width Width of text block
     * @param height Height of text block
     * @param fontParams contains font name, size, color and decorators - bold, italic or underline
     */
    private void paintTextInBounds(Graphics g, Balloon balloon, int x, int y, 
            int width, int height, FontParams fontParams) {
        
        Color prevColor = g.getColor();
        Font prevFont = g.getFont();
        // Each newline starts a new paragraph; String.split drops trailing empty pieces, so
        // "a\n\nb" yields three paragraphs while "a\n" yields one.
        String[] strs = balloon.getText().split("\\n");
        // Sets g's font from the same parameters before measureStringBounds and drawString use g.
        applyFontParameters(g, fontParams);
        
        @SuppressWarnings("rawtypes")
        Hashtable map = new Hashtable();
        map.put(TextAttribute.FAMILY, fontParams.fontName);
        map.put(TextAttribute.SIZE, fontParams.fontSize);
        // -1 is the TextAttribute.UNDERLINE default that means no underline.
        map.put(TextAttribute.UNDERLINE, fontParams.underline ? 
                TextAttribute.UNDERLINE_ON : -1);
        map.put(TextAttribute.POSTURE, fontParams.italic ? 
                TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR);
        map.put(TextAttribute.WEIGHT, fontParams.bold ? 
                TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR);
        map.put(TextAttribute.FOREGROUND, fontParams.textColor);
        Graphics2D g2 = (Graphics2D) g;
        float posY = y;
        // posX keeps its value across lines, so a horAlign other than -1, 0 or 1 reuses the
        // previous line's x, or 0 for the first line.
        float posX = 0;

        for (String origStr : strs) {
            String str = origStr.trim();
            // An empty or whitespace-only paragraph becomes one space because AttributedString
            // rejects attributes on zero-length text; the space also makes a blank line take one
            // line of height.
            if(str.length() == 0) {
                str = " ";
            }
            AttributedString as = new AttributedString(str, map);
            AttributedCharacterIterator paragraph = as.getIterator();
            // A fresh AttributedString iterator begins at 0, so the measurer positions below are
            // also indexes into str, which the substring call relies on.
            int paragraphStart = paragraph.getBeginIndex();
            int paragraphEnd = paragraph.getEndIndex();
            FontRenderContext frc = g2.getFontRenderContext();
            
            LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(paragraph, frc);
            float wrappingWidth = width;
            lineMeasurer.setPosition(paragraphStart);
            while (lineMeasurer.getPosition() < paragraphEnd) {

                // Retrieve next layout. A cleverer program would also cache
                // these layouts until the component is re-sized.

                int startPos = lineMeasurer.getPosition();
                // nextLayout returns the longest run from startPos that fits wrappingWidth and
                // advances the measurer; limitPos is its end, so the loop stops once the paragraph
                // is used up.
                TextLayout layout = lineMeasurer.nextLayout(wrappingWidth);
                int limitPos = lineMeasurer.getPosition();


                // Alignment uses the layout's advance: with width 200 and advance 120, center
                // gives x + 40 and right gives x + 80.
                switch(balloon.getHorAlign()) {
                case -1 : // left
                    posX = x;
                    break;
                case 0 : // center
                    posX = x + (wrappingWidth - layout.getAdvance()) / 2;
                    break;
                case 1 : // right
                    posX = x + wrappingWidth - layout.getAdvance();
                    break;
                default:
                    break;
                }
                // The line's text is cut from str by the measurer positions, and its bounds are
                // measured again with g's font for drawString.
                String lineStr = str.substring(startPos, limitPos);
                Rectangle2D textBounds = measureStringBounds(g, lineStr);
                drawString(g, lineStr, 
                        (int)posX, (int)posY, 
                        (int)textBounds.getWidth(), (int)textBounds.getHeight(), (int)textBounds.getY(), 
                        fontParams.fontName, fontParams.fontSize, fontParams.textColor, 
                        fontParams.bold, fontParams.italic, fontParams.underline);
                // posY moves down one line height, the layout's ascent plus descent plus leading.
                posY += layout.getAscent();       
                posY += layout.getDescent() + layout.getLeading();
            }
        }
        // Restores the font and color saved on entry, which applyFontParameters changed.
        g.setFont(prevFont);
        g.setColor(prevColor);
    }
}
