package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.PostIt;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.FontParams;
import com.bridanor.foreui.theme.PaintContext;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.theme.parameters.BaseParameter;
import com.bridanor.foreui.theme.parameters.specific.postit.FooterIcon;
import com.bridanor.foreui.theme.parameters.specific.postit.PinIcon;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Style of post-it.
 */
public class PostItStyle extends BaseStyle
{
    /**
     * SerialVersionUID.
     */
    private static final long serialVersionUID = 1L;


    @Override
    public BaseElement[] createPreviewElements()
    {
        // The preview post-it is 75 by 80.
        PostIt element = new PostIt();
        element.changeWidth(75d);
        element.changeHeight(80d);
        return new BaseElement[] {element};
    }

    @Override
    protected String getDependentTarget(String stateName)
    {
        // the style is state-independent
        return null;
    }

    @Override
    protected BaseParameter[] getMoreParameters()
    {
        List l = new ArrayList();
        // defined specific parameters
        BaseParameter[] arrParams = {new PinIcon(),
                                     new FooterIcon(),};
        for (int i = 0; i < arrParams.length; i++) {
            l.add(arrParams[i]);
        }

        return (BaseParameter[]) l.toArray(new BaseParameter[l.size()]);
    }

    @Override
    public void paintElement(Graphics g, BaseElement element, PaintContext args)
    {
        Graphics2D g2 = (Graphics2D) g;

        // save the current graphics state
        Paint paintSaved = g2.getPaint();

        PostIt postIt = (PostIt) element;
        Rectangle rect = postIt.getRect();
        Font fontSaved = g.getFont();
        Color colorSaved = g.getColor();

        // get owner theme
        UITheme theme = getOwnerTheme();

        // paint background and borders
        BgBdParams params = getBgBdParameters(element,
                                              MultiStateElement.STATE_NORMAL,
                                              null /* allow inheritance */,
                                              rect,
                                              false,
                                              false,
                                              false);
        drawBackgroundAndBorders(g, params);

        // pin icon in the upper left corner
        BaseParameter param = getParameter(MultiStateElement.STATE_NORMAL,
                                           "specific.postit.pin.icon");
        // icon resource name
        final String ICON_RESOURCE_NAME = (param == null) ?
                                          null :
                                          param.getValue().toString();
        // get icon
        final ImageIcon BALLOON_PIN_ICON = (ICON_RESOURCE_NAME == null) ?
                                           null :
                                           theme.getImageIcon(
                                                   ICON_RESOURCE_NAME);
        // get image
        final Image BALLOON_PIN_IMAGE = (BALLOON_PIN_ICON == null) ?
                                        null :
                                        BALLOON_PIN_ICON.getImage();
        // paint pin
        if (BALLOON_PIN_IMAGE != null) {
            // paint icon in the calculated position
            g.drawImage(BALLOON_PIN_IMAGE,
                        rect.x + 5,
                        rect.y + (postIt.getHeadLength() - 10) / 2 + 2,
                        null);
        }

        // footer icon in the lower right corner
        param = getParameter(MultiStateElement.STATE_NORMAL,
                              "specific.postit.footer.icon");
        // icon resource name
        final String FOOTER_ICON_RESOURCE_NAME = (param == null) ?
                                                 null :
                                                 param.getValue().toString();
        // get icon
        final ImageIcon FOOTER_ICON = (FOOTER_ICON_RESOURCE_NAME == null) ?
                                      null :
                                      theme.getImageIcon(
                                              FOOTER_ICON_RESOURCE_NAME);
        // get image
        final Image FOOTER_IMAGE = (FOOTER_ICON == null) ?
                                   null :
                                   FOOTER_ICON.getImage();

        // paint icon
        if (FOOTER_IMAGE != null) {
            // This is reached only when the parameter exists and the theme returns an icon. The
            // footer image's bottom-right corner is placed on the element's bottom-right corner.
            int x = rect.x + rect.width - FOOTER_IMAGE.getWidth(null);
            int y = rect.y + rect.height - FOOTER_IMAGE.getHeight(null);
            g.drawImage(FOOTER_IMAGE, x, y, null);
        }

        // paint the text
        FontParams fontParams = getFontParameters(element,
                0 /*
                   * take this state to get the
                   * painting parameters
                   */,
                null /* allow inheritance */);
        Insets margins = postIt.getMargins();
        // The text box lies below the head and above the foot, inside the margins. For example,
        // height 80, head 20, foot 10 and top and bottom margins of 5 leave a height of 40.
        paintTextInBounds(g,
                          postIt,
                          rect.x + margins.left,
                          rect.y + postIt.getHeadLength() + margins.top,
                          rect.width - margins.left - margins.right,
                          rect.height - postIt.getHeadLength() -
                          postIt.getFootLength() - margins.top -
                          margins.bottom,
                          fontParams);

        // restore the initial graphics state
        g.setFont(fontSaved);
        g.setColor(colorSaved);
        g2.setPaint(paintSaved);
    }

    /**
     * Paint the text in the limiting rectangle.<br>
     * @param g   graphical context
     * @param postIt   element to paint
     * @param recX   coordinate X of the upper left corner of the rectangle
     * @param recY   coordinate Y of the upper left corner of the rectangle
     * @param recWidth   width of the rectangle
     * @param recHeight   height of the rectangle
     * @param fontParams   parameters of the font and its pen
     */
    private void paintTextInBounds(Graphics g,
                                   PostIt postIt,
                                   final int recX,
                                   final int recY,
                                   final int recWidth,
                                   final int recHeight,
                                   FontParams fontParams)
    {
        // The text must not be null. It is split at newlines; split drops trailing empty
        // paragraphs, and trim also removes a carriage return left before each newline.
        Color colorSaved = g.getColor();
        Font fontSaved = g.getFont();

        // get source text
        final String SRC_TEXT = postIt.getText();
        // break into paragraphs
        String[] paragraphs = SRC_TEXT.split("\\n");

        // set default parameters of font and its pen
        applyFontParameters(g, fontParams);

        // parameters of font and text pen
        Hashtable hash = new Hashtable();
        // The same font attributes are given to the line measurer, so wrapping is measured with
        // the font used for drawing.
        hash.put(TextAttribute.FAMILY, fontParams.fontName);
        hash.put(TextAttribute.SIZE, fontParams.fontSize);
        hash.put(TextAttribute.UNDERLINE,
                 fontParams.underline ?
                 TextAttribute.UNDERLINE_ON :
                      -1);
        hash.put(TextAttribute.POSTURE,
                 fontParams.italic ?
                 TextAttribute.POSTURE_OBLIQUE :
                        TextAttribute.POSTURE_REGULAR);
        hash.put(TextAttribute.WEIGHT,
                 fontParams.bold ?
                 TextAttribute.WEIGHT_BOLD :
                      TextAttribute.WEIGHT_REGULAR);
        hash.put(TextAttribute.FOREGROUND, fontParams.textColor);

        Graphics2D g2 = (Graphics2D) g;
        // A new measurer is created for each paragraph, so every paragraph starts on a fresh line.
        LineBreakMeasurer lineMeasurer = null;
        // X coordinate
        float x0 = 0;
        // Y coordinate
        float y0 = recY;
        // iterate through paragraphs
        textArea:
        for (int i = 0; i < paragraphs.length; i++) {
            // text of string
            final String PARAGRAPH_TEXT = paragraphs[i].trim();
            // isolate the empty paragraph
            final String PARAGRAPH_TEXT_LOC = (PARAGRAPH_TEXT.length() == 0) ?
                                              " " : PARAGRAPH_TEXT;
            // get attributed text
            AttributedCharacterIterator attrCharIter =
                    new AttributedString(PARAGRAPH_TEXT_LOC,
                                         hash).getIterator();
            // define the text range
            int textBeginIndex = attrCharIter.getBeginIndex();
            // AttributedString rejects empty text when attributes are given. That is why an empty
            // paragraph was replaced by a space; it still takes up one line of height.
            int textEndIndex = attrCharIter.getEndIndex();

            // Taking the render context from the graphics makes measured widths match the current
            // transform and hints.
            FontRenderContext frc = g2.getFontRenderContext();
            lineMeasurer = new LineBreakMeasurer(attrCharIter, frc);
            lineMeasurer.setPosition(textBeginIndex);

            // wrap lines of the whole text
            float wrappingWidth = recWidth;
            while (lineMeasurer.getPosition() < textEndIndex) {
                // create a line
                int startSubstring = lineMeasurer.getPosition();
                // Iterator indices start at 0 for the paragraph text. The start and end positions
                // therefore cut the same range out of that text.
                TextLayout layout = lineMeasurer.nextLayout(wrappingWidth);
                int endSubstring = lineMeasurer.getPosition();

                // Alignment codes are -1 left, 1 right and 0 centre. Any other value leaves x0 as
                // it was, which is 0 before the first aligned line. As an example, with recX 10,
                // width 100 and advance 40, right gives 70 and centre gives 40.
                switch (postIt.getHorAlign()) {
                case -1:
                    // left
                    x0 = recX;
                    break;
                case 1:
                    // right
                    x0 = recX + wrappingWidth - layout.getAdvance();
                    break;
                case 0:
                    // center
                    x0 = recX + (wrappingWidth - layout.getAdvance()) / 2;
                    break;
                }

                // stop once a line would no longer fit above the foot
                if (y0 + layout.getAscent() + layout.getDescent() > recY + recHeight) {
                    break textArea;
                }

                // text of the line
                String line = PARAGRAPH_TEXT_LOC.substring(startSubstring,
                        endSubstring);

                // The bounds are measured with the font set on the graphics by
                // applyFontParameters.
                Rectangle2D rectBounds = measureStringBounds(g, line);
                // paint the line
                drawString(g,
                           line,
                          (int) x0,
                          (int) y0,
                          (int) rectBounds.getWidth(),
                          (int) rectBounds.getHeight(),
                          (int) rectBounds.getY(),
                           fontParams.fontName,
                           fontParams.fontSize,
                           fontParams.textColor,
                           fontParams.bold,
                           fontParams.italic,
                           fontParams.underline);

                // go to the next line
                y0 += layout.getAscent(); // Move y-coordinate by the ascent of
                // the layout.
                float dy = layout.getDescent() + layout.getLeading(); // Compute
                // height of
                // next line;
                // add descent
                // and leading
                // of the
                // current
                // line.

                y0 += dy; // Move y-coordinate for drawing of next line.
            }
        }

        // restore the initial graphics state
        g.setFont(fontSaved);
        // y0 marks the top of each line. It starts at recY and moves down by ascent plus descent
        // plus leading only after the line is drawn; for example, 12 + 3 + 1 gives 16 per line.
        g.setColor(colorSaved);
    }
}
