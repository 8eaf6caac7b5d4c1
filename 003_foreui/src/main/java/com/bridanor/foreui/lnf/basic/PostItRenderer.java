/*
 * Paints a PostIt note whose outline is a rectangle with its lower-right corner cut off diagonally
 * by the foot length. fillElementBackground paints an optional shadow and then the fill, and both
 * use the outline polygon built by fillShapeWithColor. paintElement then draws a pin image in the
 * head strip, wraps the note's text through paintTextInBounds inside the space left after the
 * margins, head and foot, and draws a folded-corner border. The element must be a PostIt and the
 * Graphics a Graphics2D, because both are cast without checks.
 */
package com.bridanor.foreui.lnf.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.PostIt;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;
import com.bridanor.foreui.util.SwingUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Hashtable;

public class PostItRenderer extends BaseRenderer
{
    @Override
    public void paintElement(Graphics g, BaseElement element)
    {
        // The caller's color and font are restored at the end, because the border code changes the
        // color.
        Color oldColor = g.getColor();
        Font oldFont = g.getFont();

        PostIt postIt = (PostIt) element;
        // Positions are truncated to int, so every line and polygon below is drawn on whole
        // pixels.
        int x = (int) postIt.getX();
        int y = (int) postIt.getY();
        int w = (int) postIt.getWidth();
        int h = (int) postIt.getHeight();

        // paint pin
        Image image = getImageIcon("postit_pin.png").getImage();
        // The pin sits 5 px in from the left edge. Its vertical position comes from the head
        // length: with a head of 30 the pin's top lands at y + 12.
        g.drawImage(image, x + 5, y + (postIt.getHeadLength() - 10) / 2 + 2, null);

        Insets margins = postIt.getMargins();
        // The text box is what is left after margins, head and foot. For example, with w = 200, h
        // = 300, all margins 10, head 30 and foot 20, the box is 180 wide and 300 - 30 - 20 - 10 -
        // 10 = 230 high, starting 40 px below y.
        paintTextInBounds(g, postIt, x + margins.left, y + postIt.getHeadLength() + margins.top, w - margins.left - margins.right, h - postIt.getHeadLength() - postIt.getFootLength() - margins.top - margins.bottom);

        // paint border
        g.setColor(Color.DARK_GRAY);
            // The outline runs down the left side, along the bottom up to the fold, and diagonally
            // up to the right side. The - 1 keeps each edge inside the w by h box.
            g.drawLine(x, y, x, y + h - 1);
            g.drawLine(x, y + h - 1, x + w - postIt.getFootLength(), y + h - 1);
            g.drawLine(x + w - postIt.getFootLength(), y + h - 1, x + w - 1, y + h - postIt.getFootLength());
            // These two lines draw the inner corner of the folded flap, which meets at (x + w -
            // foot, y + h - foot). The fill polygon leaves this corner out.
            g.drawLine(x + w - postIt.getFootLength(), y + h - 1, x + w - postIt.getFootLength(), y + h - postIt.getFootLength());
            g.drawLine(x + w - postIt.getFootLength(), y + h - postIt.getFootLength(), x + w - 1, y + h - postIt.getFootLength());
            g.drawLine(x + w - 1, y + h - postIt.getFootLength(), x + w - 1, y);
            g.drawLine(x + w - 1, y, x, y);

        g.setFont(oldFont);
        g.setColor(oldColor);
    }

    @Override public void fillElementBackground(Graphics g, BaseElement element)
    {
        PostIt postIt = (PostIt) element;

        int shadowOpacity = postIt.getShadowOpacity();
        // The shadow is painted only when its opacity is positive.
        if(shadowOpacity > 0)
        {
            Color oldColor = g.getColor();
            Color shadowDarkColor = postIt.getShadowColor();
            // The shadow color's RGB is combined with the opacity as its alpha. Color rejects
            // values outside 0 to 255 with an IllegalArgumentException.
            Color shadowColor = new Color(shadowDarkColor.getRed(), shadowDarkColor.getGreen(), shadowDarkColor.getBlue(), shadowOpacity);
            g.setColor(shadowColor);
            // The shadow is filled first at its offset, so the fill painted afterwards covers it
            // everywhere except where the offset shows.
            fillShapeWithColor(g, element, postIt.getShadowOffsetX(), postIt.getShadowOffsetY());
            g.setColor(oldColor);
        }

        int fillOpacity = element.getFillOpacity();
        if(fillOpacity > 0)
        {
            Graphics2D g2d = (Graphics2D)g;
            // setFillingPaint returns the previous paint, and that paint is put back after the
            // fill.
            Paint oldPaint = SwingUtil.setFillingPaint(g2d, element.getFillColor(), fillOpacity);
            fillShapeWithColor(g, element, 0, 0);
            g2d.setPaint(oldPaint);
        }
    }

    /**
     * Fills the note outline with whatever color or paint the caller has set. The offsets shift
     * the whole shape, which is how the shadow is placed. The polygon has the same five corners as
     * the border, and the last point repeats the first.
     */
    private void fillShapeWithColor(Graphics g, BaseElement element, int additionalX, int additionalY)
    {
        Color oldColor = g.getColor();
        PostIt postIt = (PostIt) element;
        int x = (int) postIt.getX() + additionalX;
        int y = (int) postIt.getY() + additionalY;
        int w = (int) postIt.getWidth();
        int h = (int) postIt.getHeight();

        Polygon backgroundPolygon = new Polygon();
        backgroundPolygon.addPoint(x, y);
        backgroundPolygon.addPoint(x, y + h - 1);
        backgroundPolygon.addPoint(x + w - postIt.getFootLength(), y + h - 1);
        backgroundPolygon.addPoint(x + w - 1, y + h - postIt.getFootLength());
        backgroundPolygon.addPoint(x + w - 1, y);
        backgroundPolygon.addPoint(x, y);
        g.fillPolygon(backgroundPolygon);

        g.setColor(oldColor);
    }

    /**
     * Draws the note text, wrapped to width w, from the top of the box downward. It stops at the
     * first line that would pass y + h, and nothing below that line is drawn.
     */
    private void paintTextInBounds(Graphics g, PostIt postIt, int x, int y, int w, int h)
    {
        Color oldCollor = g.getColor();
        Font font = g.getFont();
        // Each newline starts a new paragraph, and each paragraph is wrapped on its own.
        String[] lines = postIt.getText().split("\\n");
        String fontName = postIt.getFontName();
        // If the note has no font of its own, it uses the default font of the plot that owns it.
        if(fontName == null)
            fontName = BaseLnf.getDefaultFontNameByPlot(postIt.getOwnerPlot());

        Hashtable<TextAttribute, Object> map = new Hashtable<TextAttribute, Object>();
        map.put(TextAttribute.FAMILY, fontName);
        map.put(TextAttribute.SIZE, postIt.getFontSize());
        map.put(TextAttribute.UNDERLINE, postIt.isUnderline() ? TextAttribute.UNDERLINE_ON.intValue() : -1);
        map.put(TextAttribute.POSTURE, postIt.isItalic() ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR);
        map.put(TextAttribute.WEIGHT, postIt.isBold() ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR);
        map.put(TextAttribute.FOREGROUND, postIt.getTextColor());

        Graphics2D g2 = (Graphics2D) g;

        // drawPosY carries over from one paragraph to the next. drawPosX keeps its last value,
        // starting at 0, when the alignment is not -1, 0 or 1.
        float drawPosX = 0.0F;
        float drawPosY = y;
        // Loop over all the paragraphs in lines.
        textArea:
        for(String line : lines)
        {
            // A paragraph that is empty after trimming becomes a single space, so a blank line
            // still takes up one line of height.
            String paragraph = line.trim();
            if(paragraph.length() == 0) paragraph = " ";

            AttributedCharacterIterator paragraphAttrChIterator = new AttributedString(paragraph, map).getIterator();
            int paragraphStart = paragraphAttrChIterator.getBeginIndex();
            int paragraphEnd = paragraphAttrChIterator.getEndIndex();

            FontRenderContext frc = g2.getFontRenderContext();
            LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(paragraphAttrChIterator, frc);
            // Lines are wrapped to the full width of the text box.
            float wrappingWidth = (float)w;

            // Set position to the index of the first character in the paragraph.
            lineMeasurer.setPosition(paragraphStart);

            // Get lines until the entire paragraph has been displayed.
            while(lineMeasurer.getPosition() < paragraphEnd)
            {
                // Retrieve next layout.
                TextLayout layout = lineMeasurer.nextLayout(wrappingWidth);
                // Change drawing position so layout prints flush "left,"
                // "right," or "center" depending on which alignment was selected.
                switch(postIt.getHorAlign())
                {
                    // -1 aligns left, flush with x.
                    case -1: drawPosX = x; break;
                    // 0 centers the line in the slack. For example, a 180 wide box and a line
                    // advance of 100 give x + 40.
                    case 0: drawPosX = x + (wrappingWidth - layout.getAdvance()) / 2f; break;
                    // 1 aligns right, so the line ends at x + w.
                    case 1: drawPosX = x + wrappingWidth - layout.getAdvance(); break;
                    default: break;
                }
                // Stop once a line would no longer fit above the foot.
                if(drawPosY + layout.getAscent() + layout.getDescent() > y + h) break textArea;
                // The baseline sits one ascent below the current top. Descent plus leading then
                // moves down to the next line's top.
                drawPosY += layout.getAscent();
                layout.draw(g2, drawPosX, drawPosY);
                drawPosY += layout.getDescent() + layout.getLeading();
            }
        }

        g.setFont(font);
        g.setColor(oldCollor);
    }
}
