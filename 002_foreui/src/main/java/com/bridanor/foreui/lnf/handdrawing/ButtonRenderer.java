/*
 * Paints a hand-drawn style button: a state-dependent background image spread over the bounds,
 * then optional text and icon laid out together inside it. Icon placement 2 and above stacks icon
 * and text vertically, and lower values put them side by side. In both cases the combined block is
 * positioned by horizontal alignment and content margin, then each piece gets its own vertical
 * offset. Drawing is clipped to the button bounds, and font, color and clip are restored at the
 * end so later drawing gets the Graphics unchanged.
 */
package com.bridanor.foreui.lnf.handdrawing;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Button;
import com.bridanor.foreui.lnf.BaseRenderer;
import com.bridanor.foreui.util.SwingHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.TextAttribute;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

public class ButtonRenderer extends BaseRenderer {
    @Override
    public void paintElement(Graphics g, BaseElement ele) {
        Button btn = (Button) ele;

        int x = (int) btn.getX();
        int y = (int) btn.getY();
        int w = (int) btn.getWidth();
        int h = (int) btn.getHeight();

        Color c = g.getColor();
        Font f = g.getFont();

        Shape oldClip = g.getClip();
        // The clip is one pixel larger than the width and height so the background, drawn out to x
        // + w, y + h, is not cut off at the right and bottom edges.
        g.setClip(getIntersectClip(oldClip, new Rectangle(x, y, w + 1, h + 1)));

        String imgName = null;
        // States 0, 16, 32 and 64 select the normal, hovering, pressed and disabled background
        // images.
        switch (btn.getState()) {
            case 0:
                 imgName = "button_bg.png";
                 break;
            case 16:
                 imgName = "button_bg_hovering.png";
                 break;
            case 32:
                 imgName = "button_bg_pressed.png";
                 break;
            case 64:
                 imgName = "button_bg_disabled.png";
                 break;
            default:
                break;
        }
        // The image is given the whole button rectangle with 5-pixel insets on every side.
        drawImageWith9Grids(g, getImageIcon(imgName).getImage(), x, y,
            x + w, y + h, new Insets(5, 5, 5, 5), true);

        // Bold and italic are OR-ed together, so a bold italic button gets Font.BOLD |
        // Font.ITALIC.
        int style = Font.PLAIN;
        if (btn.isBold()) {
            style |= Font.BOLD;
        }
        if (btn.isItalic()) {
            style |= Font.ITALIC;
        }

        String fName = btn.getFontName();
        if (fName == null) {
            fName = HandDrawingLnf.getDefaultFontName();
        }
        Font centerFont = new Font(fName, style, (int) btn.getFontSize());
        // Underline is not a Font style constant, so the font is derived again with the
        // UNDERLINE_ON text attribute.
        if (btn.isUnderline()) {
            Map textAttributes = new HashMap();
            textAttributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
            centerFont = centerFont.deriveFont(textAttributes);
        }
        g.setFont(centerFont);

        String drawText = btn.getPureText();
        ImageData icon = btn.getImageData(null);

        // With empty text and no icon, only the background is drawn.
        if (drawText.length() > 0 || icon != null) {
            int margin = btn.getContentMargin();
            Dimension textDim = new Dimension(0, 0);
            int textDeltaY = 0;
            // textDeltaY is the y of the measured bounds; it is added later to turn the top of the
            // text block into the y given to drawString.
            if (drawText.length() > 0) {
                Rectangle2D bounds = measureStringBounds(g, drawText);
                textDim.width = (int) bounds.getWidth();
                textDim.height = (int) bounds.getHeight();
                textDeltaY = (int) bounds.getY();
            }

            int deltaY;
            int deltaX;

            int totalWidth = textDim.width;
            int totalHeight = textDim.height;
            // In the vertical layout, the block is as wide as the wider of text and icon, and as
            // tall as both plus the gap.
            if (btn.getIconPlacement() >= 2) {
                if (icon != null) {
                    totalWidth = Math.max(totalWidth, icon.getDisplayWidth());
                    totalHeight = totalHeight + icon.getDisplayHeight() + btn.getIconTextGap();
                }
                // newX is the free width. Example: w 100, totalWidth 60 and margin 10 give newX
                // 40, which is at least 2 * margin, so left places the block at x + 10 and right
                // at x + 100 - 10 - 60 = x + 30. With w 70, newX 10 is too small and both start at
                // x + 5. Center always uses half of newX, which may be negative.
                int newX = w - totalWidth;
                deltaX = x;
                switch (btn.getHorAlign()) {
                    case -1:
                        deltaX = (newX >= margin * 2) ? (deltaX + margin) : (deltaX + (newX > 0 ? newX / 2 : 0));
                        break;
                    case 0:
                        deltaX = deltaX + newX / 2;
                        break;
                    case 1:
                        deltaX = (newX >= margin * 2) ? (deltaX + w - margin - totalWidth)
                            : (deltaX + w - (newX > 0 ? newX / 2 : 0) - totalWidth);
                        break;
                }

                if (icon != null) {
                    int iconWidth = icon.getDisplayWidth();
                    // By default the icon is centered in the button. With left alignment it sits
                    // at the block's left edge, and with right alignment its right edge lines up
                    // with the text's right edge.
                    int iconX = x + (w - iconWidth) / 2;
                    if (btn.getHorAlign() == -1) {
                        iconX = deltaX;
                    } else if (btn.getHorAlign() == 1) {
                        iconX = deltaX + textDim.width - icon.getDisplayWidth();
                    }

                    // Placement 2 draws the icon above the text. Example: h 80, icon 24, gap 4 and
                    // text 16 give v 36, so the icon top is at y + 18 and the text top at y + 46.
                    if (btn.getIconPlacement() == 2) {
                        int v = (h - icon.getDisplayHeight() - btn.getIconTextGap() - textDim.height);
                        deltaY = y + v / 2;
                        g.drawImage(icon.getDisplayImage(), iconX, deltaY, null);

                        if (btn.getState() == 64) {
                            g.setColor(HandDrawingLnf.getDisabledTextColor(btn.getTextColor()));
                        } else {
                            g.setColor(btn.getTextColor());
                        }
                        deltaY += icon.getDisplayHeight() + btn.getIconTextGap() + textDeltaY;

                        // When SwingHelper.isJava16OrLater is false, underlined text is drawn
                        // through SwingHelper.drawUnderlinedString instead of relying on the
                        // derived underline font.
                        if (btn.isUnderline() && !SwingHelper.isJava16OrLater()) {
                            SwingHelper.drawUnderlinedString(g, drawText, deltaX, deltaY);
                        } else {
                            g.drawString(drawText, deltaX, deltaY);
                        }
                    } else {
                        // A placement of 3 or more draws the text first and the icon below it,
                        // from the same centered start v / 2.
                        if (btn.getState() == 64) {
                            g.setColor(HandDrawingLnf.getDisabledTextColor(btn.getTextColor()));
                        } else {
                            g.setColor(btn.getTextColor());
                        }
                        int v = (h - icon.getDisplayHeight() - btn.getIconTextGap() - textDim.height);
                        deltaY = y + v / 2;
                        if (btn.isUnderline() && !SwingHelper.isJava16OrLater()) {
                            SwingHelper.drawUnderlinedString(g, drawText, deltaX, deltaY + textDeltaY);
                        } else {
                            g.drawString(drawText, deltaX, deltaY + textDeltaY);
                        }

                        deltaY += textDim.height + btn.getIconTextGap();
                        g.drawImage(icon.getDisplayImage(), iconX, deltaY, null);
                    }
                } else {
                    // Without an icon, the text alone is centered vertically.
                    if (btn.getState() == 64) {
                        g.setColor(HandDrawingLnf.getDisabledTextColor(btn.getTextColor()));
                    } else {
                        g.setColor(btn.getTextColor());
                    }
                    deltaY = y + (h - textDim.height) / 2 + textDeltaY;
                    if (btn.isUnderline() && !SwingHelper.isJava16OrLater()) {
                        SwingHelper.drawUnderlinedString(g, drawText, deltaX, deltaY);
                    } else {
                        g.drawString(drawText, deltaX, deltaY);
                    }
                }
            } else {
                // In the horizontal layout, the block is text plus icon plus gap wide, and as tall
                // as the taller of the two.
                if (icon != null) {
                    totalWidth = totalWidth + icon.getDisplayWidth() + btn.getIconTextGap();
                    totalHeight = Math.max(totalHeight, icon.getDisplayHeight());
                }
                int newX = w - totalWidth;
                deltaX = x;
                switch (btn.getHorAlign()) {
                    case -1:
                        deltaX = (newX >= margin * 2) ? (deltaX + margin) : (deltaX + (newX > 0 ? newX / 2 : 0));
                        break;
                    case 0:
                        deltaX = deltaX + newX / 2;
                        break;
                    case 1:
                        deltaX = (newX >= margin * 2) ? (deltaX + w - margin - totalWidth)
                            : (deltaX + w - (newX > 0 ? newX / 2 : 0) - totalWidth);
                        break;
                }
                if (icon != null) {
                    // Placement 0 puts the icon left of the text, each centered vertically on its
                    // own height; deltaX then moves past the icon and the gap before the text is
                    // drawn.
                    if (btn.getIconPlacement() == 0) {
                        g.drawImage(icon.getDisplayImage(), deltaX, y + (h - icon.getDisplayHeight()) / 2, null);
                        if (btn.getState() == 64) {
                            g.setColor(HandDrawingLnf.getDisabledTextColor(btn.getTextColor()));
                        } else {
                            g.setColor(btn.getTextColor());
                        }
                        deltaX = deltaX + icon.getDisplayWidth() + btn.getIconTextGap();
                        deltaY = y + (h - textDim.height) / 2;
                        deltaY += textDeltaY;

                        if (btn.isUnderline() && !SwingHelper.isJava16OrLater()) {
                            SwingHelper.drawUnderlinedString(g, drawText, deltaX, deltaY);
                        } else {
                            g.drawString(drawText, deltaX, deltaY);
                        }
                    } else {
                        // Any other placement below 2 draws the text first, then the icon after
                        // the text width and the gap.
                        if (btn.getState() == 64) {
                            g.setColor(HandDrawingLnf.getDisabledTextColor(btn.getTextColor()));
                        } else {
                            g.setColor(btn.getTextColor());
                        }
                        deltaY = y + (h - textDim.height) / 2 + textDeltaY;
                        if (btn.isUnderline() && !SwingHelper.isJava16OrLater()) {
                            SwingHelper.drawUnderlinedString(g, drawText, deltaX, deltaY);
                        } else {
                            g.drawString(drawText, deltaX, deltaY);
                        }
                        deltaX = deltaX + textDim.width + btn.getIconTextGap();
                        g.drawImage(icon.getDisplayImage(), deltaX, y + (h - icon.getDisplayHeight()) / 2, null);
                    }
                } else {
                    if (btn.getState() == 64) {
                        g.setColor(HandDrawingLnf.getDisabledTextColor(btn.getTextColor()));
                    } else {
                        g.setColor(btn.getTextColor());
                    }
                    deltaY = y + (h - textDim.height) / 2 + textDeltaY;
                    if (btn.isUnderline() && !SwingHelper.isJava16OrLater()) {
                        SwingHelper.drawUnderlinedString(g, drawText, deltaX, deltaY);
                    } else {
                        g.drawString(drawText, deltaX, deltaY);
                    }
                }
            }
        }

        g.setFont(f);
        g.setColor(c);
        g.setClip(oldClip);
    }

    /**
     * Empty override: nothing is filled here, so the button's background comes only from the image
     * drawn in paintElement.
     */
    @Override
    public void fillElementBackground(Graphics g, BaseElement ele) {
    }
}
