/*
 * Paints an editable text field with a translucent fill, wrapped text, a nine-grid border image
 * and a caret. Text is drawn only outside simulation mode. For that step the renderer briefly
 * changes the element's text colour and, for encrypted fields, its text, and restores both
 * afterwards. The last drawn text layout is kept in a field and fixes the caret position, so the
 * text is drawn before the caret. All painting is clipped to the element's rectangle.
 */
package com.bridanor.foreui.lnf.handdrawing;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.TextEditBox;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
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

    /**
     * Text margin, copied from the element at the start of each paint.
     */
    private int txtOffsetX = 0;
    private int txtOffsetY = 0;
    /**
     * The last drawn layout's bounds, moved to its left x and baseline; the field keeps its value
     * between calls, so when no text is drawn the caret uses the earlier position.
     */
    private Rectangle lastTextRect; // caret position

    @Override
    public void fillElementBackground(Graphics g, BaseElement element) {
        int opacity = element.getFillOpacity();
        if (opacity > 0) {
            Color bakColor = g.getColor();
            // Gray is used when the fill is not a plain Color.
            Color fillColor = Color.gray;
            if (element.getFillColor() instanceof Color) {
                fillColor = (Color) element.getFillColor();
            }
            // Fill opacity becomes the alpha of the fill colour.
            g.setColor(new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), opacity));
            // The fill is inset 2 pixels on every side.
            g.fillRect((int) element.getX() + 2, (int) element.getY() + 2, (int) element.getWidth() - 4, (int) element.getHeight() - 4);
            g.setColor(bakColor);
        }
    }

    @Override
    public void paintElement(Graphics g, BaseElement element) {
        TextEditBox teb = (TextEditBox) element;
        Rectangle rect = teb.getRect();

        Shape clip = g.getClip();
        g.setClip(getIntersectClip(clip, rect));

        txtOffsetX = teb.getTextMargin();
        txtOffsetY = teb.getTextMargin();
        if (!teb.isSimMode()) {
            Color bakColor = teb.getTextColor();
            // state 64: disabled
            if (teb.getState() == MultiStateElement.STATE_DISABLED) {
                // The colour change lives on the element only for this paint and is undone from
                // bakColor once the text is drawn.
                teb.setTextColor(HandDrawingLnf.getDisabledTextColor(bakColor));
            }

            String backText = teb.getText();
            if (teb.isEncrypt()) {
                // Encrypted fields display the element's encrypted text; the real text is kept in
                // backText and put back later.
                teb.setText(teb.getEncryptText());
            }
            String[] lines = teb.getText().split("\\n");
            Hashtable<AttributedCharacterIterator.Attribute, Object> map = new Hashtable<>();
            String fontName = teb.getFontName();
            if (fontName == null) {
                fontName = BaseLnf.getDefaultFontNameByPlot(teb.getOwnerPlot());
            }
            map.put(TextAttribute.FAMILY, fontName);
            map.put(TextAttribute.SIZE, teb.getFontSize());
            map.put(TextAttribute.UNDERLINE, teb.isUnderline() ? TextAttribute.UNDERLINE_ON.intValue() : -1);
            map.put(TextAttribute.POSTURE, teb.isItalic() ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR);
            map.put(TextAttribute.WEIGHT, teb.isBold() ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR);
            // Without an owner plot this uses getTextColor, which already holds the disabled
            // colour set above.
            if (teb.getState() == MultiStateElement.STATE_DISABLED && element.getOwnerPlot() != null) {
                map.put(TextAttribute.FOREGROUND, BaseLnf.getDisabledTextColor(
                        element.getOwnerPlot().getLnfName(), teb.getTextColor()));
            } else {
                map.put(TextAttribute.FOREGROUND, teb.getTextColor());
            }

            Graphics2D g2d = (Graphics2D) g;
            float x = 0;
            float y;
            // Text starts one pixel plus the margin below the top.
            y = (float) teb.getY() + txtOffsetY + 1;
            for (String line : lines) {
                if (line.length() == 0) {
                    line = " ";
                }
                AttributedCharacterIterator paragraph = new AttributedString(line, map).getIterator();
                int paragraphStart = paragraph.getBeginIndex();
                int paragraphEnd = paragraph.getEndIndex();

                FontRenderContext frc = g2d.getFontRenderContext();
                LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(paragraph, frc);
                // The wrap width leaves the margin free on both sides.
                float wrappingWidth = (float) teb.getWidth() - txtOffsetX * 2;

                // Set position to the index of the first character in the paragraph.
                lineMeasurer.setPosition(paragraphStart);
                while (lineMeasurer.getPosition() < paragraphEnd) {

                    TextLayout layout = lineMeasurer.nextLayout(wrappingWidth);
                    // horizontal align: -1 left, 0 center, 1 right
                    switch (teb.getHorAlign()) {
                        case -1:
                            x = (int) teb.getX() + txtOffsetX;
                            break;
                        case 0:
                            x = (int) teb.getX() + (wrappingWidth - layout.getAdvance()) / 2 + txtOffsetX;
                            break;
                        case 1:
                            x = (int) teb.getX() + wrappingWidth - layout.getAdvance() + txtOffsetX;
                            break;
                    }
                    y = y + layout.getAscent();
                    layout.draw(g2d, x, y);
                    // After each piece is drawn its bounds are kept and moved to the piece's left
                    // x and baseline y, so the last piece drawn fixes the caret.
                    lastTextRect = layout.getBounds().getBounds();
                    lastTextRect.setLocation((int) x, (int) y);
                    y += layout.getDescent() + layout.getLeading();

                    // In single-row mode only the first wrapped piece of each line is drawn; the
                    // next source line still starts below it.
                    if (!teb.isMultirow()) {
                        break;
                    }
                }
            }

            // Layouts of only spaces have zero height, so the caret takes the height of "A" in the
            // element's font.
            if (lastTextRect != null && lastTextRect.height == 0) {
                g.setFont(new Font(teb.getFontName(), Font.PLAIN, (int) teb.getFontSize()));
                lastTextRect.height = (int) measureStringBounds(g, "A").getHeight();
            }

            teb.setText(backText);
            teb.setTextColor(bakColor);
        }

        if (teb.isPaintBorder()) {
            // The border image keeps 8-pixel borders and stretches to the element rectangle.
            drawImageWith9Grids(g,
                    getImageIcon("texteditbox_border.png").getImage(),
                    rect.x, rect.y, rect.x + rect.width, rect.y + rect.height,
                    new Insets(8, 8, 8, 8), false);
        }

        Color bakColor = g.getColor();
        g.setColor(Color.BLACK);
        if (teb.isShowCaret()) {
            if (lastTextRect != null) {
                int fromX = lastTextRect.x + lastTextRect.width + 1;
                int fromY = lastTextRect.y;
                // The caret starts 1 pixel right of the text's end at the baseline and rises by
                // the text height, leaning 1 pixel to the right.
                g.drawLine(fromX, fromY, fromX + 1, fromY - lastTextRect.height);
            }
        }
        g.setColor(bakColor);

        // The caller's clip is restored once the border and caret are drawn.
        g.setClip(clip);
    }

}
