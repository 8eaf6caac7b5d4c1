/*
 * Paints a sticky-note element: a pentagon-shaped fill with the bottom-right corner cut off and an
 * optional offset shadow behind it. On top go a pin image in the head strip, word-wrapped text
 * between head and foot, and a dark outline that draws the folded corner. fillElementBackground
 * paints shadow then fill through fillShapeWithColor, and paintElement paints pin, text and
 * outline. paintTextInBounds splits the text into paragraphs and wraps each with a
 * LineBreakMeasurer, stopping when the next line would pass the bottom of the text area. Each
 * routine restores the color and font it changed.
 */
package com.bridanor.foreui.lnf.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.PostIt;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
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
    public void paintElement(Graphics g, BaseElement inputElement)
    {
        Color oldColor = g.getColor();
        Font oldFont = g.getFont();

        PostIt ePostIt = (PostIt)inputElement;
        int nX = (int)ePostIt.getX();
        int nY = (int)ePostIt.getY();
        int nW = (int)ePostIt.getWidth();
        int nH = (int)ePostIt.getHeight();

        // The pin is centered on the head strip for an image about 10 pixels high; e.g. a head
        // length of 30 puts it at nY + 12.
        g.drawImage(getImageIcon("postit_pin.png").getImage(), nX + 5, nY + ((ePostIt.getHeadLength() - 10) / 2) + 2, null);

        Insets margins = ePostIt.getMargins();
        // The text box lies inside the margins, below the head and above the foot, so wrapped text
        // stays clear of the folded corner.
        paintTextInBounds(g, 
                          ePostIt, 
                          nX + margins.left, 
                          nY + ePostIt.getHeadLength() + margins.top,
                          nW - margins.left - margins.right,
                          nH - ePostIt.getHeadLength() - ePostIt.getFootLength() - margins.top - margins.bottom);

        g.setColor(Color.DARK_GRAY);

        // Outline, including the folded corner at the foot
        g.drawLine(nX, nY, nX, nY + nH - 1);
        // From the bottom-left the outline goes right to the start of the fold, then diagonally up
        // to the right edge.
        g.drawLine(nX, nY + nH - 1, nX + nW - ePostIt.getFootLength(), nY + nH - 1);
        g.drawLine(nX + nW - ePostIt.getFootLength(), nY + nH - 1, nX + nW - 1, nY + nH - ePostIt.getFootLength());
        // These two lines draw the fold itself, an L shape running back from the diagonal to the
        // inner corner of the cut.
        g.drawLine(nX + nW - ePostIt.getFootLength(), nY + nH - 1, nX + nW - ePostIt.getFootLength(), nY + nH - ePostIt.getFootLength());
        g.drawLine(nX + nW - ePostIt.getFootLength(), nY + nH - ePostIt.getFootLength(), nX + nW - 1, nY + nH - ePostIt.getFootLength());
        // The right and top edges close the outline.
        g.drawLine(nX + nW - 1, nY + nH - ePostIt.getFootLength(), nX + nW - 1, nY);
        g.drawLine(nX + nW - 1, nY, nX, nY);

        g.setFont(oldFont);
        g.setColor(oldColor);
    }

    @Override
    public void fillElementBackground(Graphics g, BaseElement inputElement)
    {
        // The Post It has a shadow of his own

        Color oldColor = g.getColor();

        PostIt eFilledRect = (PostIt)inputElement;
        // The shadow is painted first so the fill painted next covers it, leaving only its offset
        // part visible.
        int nOpacity = eFilledRect.getShadowOpacity();
        if (nOpacity > 0)
        {
            Color shadowColor = eFilledRect.getShadowColor();
            fillShapeWithColor(g, 
                               inputElement, 
                               new Color(shadowColor.getRed(), shadowColor.getGreen(), shadowColor.getBlue(), nOpacity), 
                               eFilledRect.getShadowOffsetX(), 
                               eFilledRect.getShadowOffsetY());
        }

        // The fill uses no offset and lies on top of the shadow.
        nOpacity = inputElement.getFillOpacity();
        if (nOpacity > 0)
        {
            Color fillColor = inputElement.getFillColor();
            fillShapeWithColor(g, 
                               inputElement, 
                               new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), nOpacity), 
                               0, 
                               0);
        }

        g.setColor(oldColor);
    }

    private void fillShapeWithColor(Graphics g, BaseElement inputElement, Color color, int nOffsetX, int nOffsetY)
    {
        Color oldColor = g.getColor();

        PostIt ePostIt = (PostIt)inputElement;
        int nX = (int)ePostIt.getX() + nOffsetX;
        int nY = (int)ePostIt.getY() + nOffsetY;
        int nW = (int)ePostIt.getWidth();
        int nH = (int)ePostIt.getHeight();

        // The shape of the postit, with the corner at the foot cut off
        java.awt.Polygon footPoly = new java.awt.Polygon();
        // The last point repeats the first; fillPolygon closes the shape either way.
        footPoly.addPoint(nX, nY);
        footPoly.addPoint(nX, nY + nH - 1);
        footPoly.addPoint(nX + nW - ePostIt.getFootLength(), nY + nH - 1);
        // The cut corner is a diagonal from footLength left of the right edge on the bottom row up
        // to footLength above the bottom on the right edge.
        footPoly.addPoint(nX + nW - 1, nY + nH - ePostIt.getFootLength());
        footPoly.addPoint(nX + nW - 1, nY);
        footPoly.addPoint(nX, nY);
        
        g.setColor(color);
        g.fillPolygon(footPoly);

        g.setColor(oldColor);
    }

    private void paintTextInBounds(Graphics g, PostIt ePostIt, int nTextX, int nTextY, int nMaxWidth, int nMaxHeight)
    {
        Color oldColor = g.getColor();
        Font oldFont = g.getFont();

        // Get the user input text, and split it into paragraphs
        String sText = ePostIt.getText();
        // Each line break starts a new paragraph, which is wrapped on its own.
        String[] paragraphs = sText.split("\\n");

        String sFontName = ePostIt.getFontName();
        if (sFontName == null)
            sFontName = BaseLnf.getDefaultFontName();

        // Attributes for the drawn string
        Hashtable fontAttributes = new Hashtable();
        // Attributes apply to the whole paragraph, and the text color is set as FOREGROUND so
        // TextLayout draws in it.
        fontAttributes.put(TextAttribute.FAMILY, sFontName);
        fontAttributes.put(TextAttribute.SIZE, ePostIt.getFontSize());
        fontAttributes.put(TextAttribute.UNDERLINE, ePostIt.isUnderline() ? TextAttribute.UNDERLINE_ON : -1);
        fontAttributes.put(TextAttribute.POSTURE, ePostIt.isItalic() ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR);
        fontAttributes.put(TextAttribute.WEIGHT, ePostIt.isBold() ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR);
        fontAttributes.put(TextAttribute.FOREGROUND, ePostIt.getTextColor());

        float fY = nTextY; // Starts at the top of the text area
        float fX = 0; // Set for each line from the horizontal alignment
        Graphics2D g2 = (Graphics2D)g;

        textArea:
        for (String sParagraph : paragraphs)
        {
            // Blank or whitespace-only paragraphs become a single space because an
            // AttributedString with attributes cannot be built on empty text; the space still
            // takes one line of height.
            String sParagraphClean = sParagraph.trim();
            if (sParagraphClean.length() == 0)
                sParagraphClean = " ";

            // Now we create an iterator for the entire input string
            AttributedString text = new AttributedString(sParagraphClean, fontAttributes);
            AttributedCharacterIterator paragraphIterator = text.getIterator();
            int paragraphStart = paragraphIterator.getBeginIndex();
            int paragraphEnd = paragraphIterator.getEndIndex();

            // Now create a measurer for this paragraph, it will give us the tools to traverse and break
            // the paragraph in layouts according to the needed width
            FontRenderContext frc = g2.getFontRenderContext();
            LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(paragraphIterator, frc);

            // Finally go through the entire paragraph one line at a time, and draw each line
            float wrappingWidth = nMaxWidth;
            lineMeasurer.setPosition(paragraphStart);
            while (lineMeasurer.getPosition() < paragraphEnd)
            {
                TextLayout layout = lineMeasurer.nextLayout(wrappingWidth);
                // Alignment offsets the line within the wrapping width; e.g. width 100 and a
                // 60-pixel line give fX = nTextX + 20 when centered and + 40 when right-aligned.
                // Any other code leaves fX as it was.
                switch (ePostIt.getHorAlign())
                {
                    case -1: // left
                        fX = nTextX;
                        break;

                    case 0: // center
                        fX = nTextX + (wrappingWidth - layout.getAdvance()) / 2;
                        break;

                    case 1: // right
                        fX = nTextX + wrappingWidth - layout.getAdvance();
                        break;
                }

                // Stop once a line would no longer fit above the foot
                if (fY + layout.getAscent() + layout.getDescent() > nTextY + nMaxHeight)
                    break textArea;

                // Advance to the text baseline, then draw horizontally
                fY += layout.getAscent();

                layout.draw(g2, fX, fY);

                // Go to the next line
                fY += layout.getDescent() + layout.getLeading();
            }

        } // Paragraph

        g.setFont(oldFont);
        g.setColor(oldColor);
    }
}
