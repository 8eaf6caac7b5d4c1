/*
 * Paints a button in the wireframe look: a dark outline, an inner light bevel that appears pressed
 * when selected, and then the text and optional icon inside the button's rectangle. The font comes
 * from the button's font name, style flags and size, falling back to the plot's default font name.
 * Layout first measures the text. It then grows the content box by the icon, either vertically
 * (icon placement 2 or more) or horizontally. Next it picks a left x from the horizontal alignment
 * and draws the icon and text at offsets from that x. Clip, font and color are saved first and
 * restored at the end.
 */
package com.bridanor.foreui.lnf.wireframe;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Button;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;
import com.bridanor.foreui.util.PatchUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.TextAttribute;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

public class ButtonRenderer extends BaseRenderer {
    public void paintElement(Graphics g, BaseElement ele) {
        Button button = (Button) ele;
        Rectangle bounds = button.getRect();

        // store original objects
        Font originalFont = g.getFont();
        Shape originalClip = g.getClip();
        Color originalColor = g.getColor();

        // now, let's start rendering our component
        g.setClip(getIntersectClip(originalClip, bounds));

        // paint the border
        g.setColor(Color.DARK_GRAY);
        // Subtracting 1 from width and height keeps the outline's right and bottom edges inside
        // the clip.
        g.drawRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
        g.setColor(Color.LIGHT_GRAY);
        // The bevel is drawn raised in every state except selected, where it is drawn sunken.
        g.draw3DRect(bounds.x + 1, bounds.y + 1, bounds.width - 3, bounds.height - 3,
                button.getState() != MultiStateElement.STATE_SELECTED);

        // paint the text
        int fontStyle = 0;
        if (button.isBold()) {
            fontStyle |= Font.BOLD;
        }
        if (button.isItalic()) {
            fontStyle |= Font.ITALIC;
        }

        String fontName = button.getFontName();
        if (fontName == null) {
            fontName = BaseLnf.getDefaultFontNameByPlot(button.getOwnerPlot());
        }

        Font newFont = new Font(fontName, fontStyle, (int) button.getFontSize());
        // underline
        if (button.isUnderline()) {
            Map attrs = new HashMap();
            attrs.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
            // Underline is applied as a text attribute on a derived copy of the font.
            newFont = newFont.deriveFont(attrs);
        }
        g.setFont(newFont);

        String text = button.getPureText();

        ImageData icon = button.getImageData(null);
        // With empty text and no icon, nothing is drawn and only the border shows.
        if (text.length() > 0 || icon != null) {
            // This margin is the inset from the left or right edge, used only when the content
            // fits with that much room on both sides.
            int textIconGap = button.getContentMargin();
            Dimension textSize = new Dimension(0, 0);
            int baseLine = 0;
            if (text.length() > 0) {
                Rectangle2D r2d = measureStringBounds(g, text);
                textSize.width = (int) r2d.getWidth();
                textSize.height = (int) r2d.getHeight();
                // baseLine is the bounds' y, which is added to the top of the text box to get the
                // y that drawString expects.
                baseLine = (int) r2d.getY();
            }

            int textWidth = textSize.width;
            int textHeight = textSize.height;

            // / check the icon placement (2 and above: icon above or below the text)
            if (button.getIconPlacement() >= 2) {
                if (icon != null) {
                    // In the vertical stack the content width is the wider of text and icon, and
                    // the height adds the icon and the icon-text gap.
                    textWidth = Math.max(textWidth, icon.getDisplayWidth());
                    textHeight += icon.getDisplayHeight() + button.getIconTextGap();
                }

                // paint the icon and text
                int imgX = bounds.x;

                // x
                int left = bounds.width - textWidth;
                int x = bounds.x;
                switch (button.getHorAlign()) {
                    case -1: {
                        if (left >= (textIconGap * 2)) {
                            x += textIconGap;
                        }
                        else {
                            x += (left > 0 ? (left / 2) : 0);
                        }
                        break;
                    }
                    case 0: {
                        x += left / 2;
                        break;
                    }
                    case 1: {
                        if (left >= (textIconGap * 2)) {
                            x += (bounds.width - textIconGap - textWidth);
                        }
                        else {
                            x += bounds.width - (left > 0 ? (left / 2) : 0) - textWidth;
                        }
                        break;
                    }
                }

                if (icon != null) {
                    // check the icon anchor
                    imgX = bounds.x + (bounds.width - icon.getDisplayWidth()) / 2;
                    int modifiedX = bounds.x + (bounds.width - textSize.width) / 2;
                    if (button.getHorAlign() == -1) {
                        imgX = x;
                        modifiedX = x;
                    } else if (button.getHorAlign() == 1) {
                        // With right alignment, the icon's and the text's right edges line up
                        // with the content's right edge.
                        imgX = x + textWidth - icon.getDisplayWidth();
                        modifiedX = x + textWidth - textSize.width;
                    }

                    // Placement 2 puts the icon above the text. The combined stack height is
                    // centered, and the text follows the icon after the gap.
                    if (button.getIconPlacement() == 2) {
                        // paint icon
                        int imgY = bounds.y + (bounds.height - icon.getDisplayHeight() - button.getIconTextGap() -
                                textSize.height) / 2;
                        g.drawImage(icon.getDisplayImage(), imgX, imgY, null);
                        // paint text
                        g.setColor(getTextColor(button));
                        int textY = imgY + icon.getDisplayHeight() + button.getIconTextGap() + baseLine;
                        if (text.length() > 0) {
                            // When PatchUtil reports a runtime older than Java 6, the underline is
                            // drawn by PatchUtil instead of through the font attribute.
                            if (button.isUnderline() && !PatchUtil.isJre6OrAbove()) {
                                PatchUtil.drawStringWithUnderline(g, text, modifiedX, textY);
                            } else {
                                g.drawString(text, modifiedX, textY);
                            }
                        }
                    }
                    else {
                        // paint text
                        g.setColor(getTextColor(button));
                        // For other vertical placements the text is on top and the icon follows
                        // below it, using the same centering of the combined height.
                        int textY = bounds.y + (bounds.height - icon.getDisplayHeight() - button.getIconTextGap() -
                                textSize.height) / 2;
                        if (text.length() > 0) {
                            if (button.isUnderline() && !PatchUtil.isJre6OrAbove()) {
                                PatchUtil.drawStringWithUnderline(g, text, modifiedX, textY + baseLine);
                            } else {
                                g.drawString(text, modifiedX, textY + baseLine);
                            }
                        }
                        int imgY = textY + textSize.height + button.getIconTextGap();
                        // paint the icon
                        g.drawImage(icon.getDisplayImage(), imgX, imgY, null);
                    }
                }
                else {
                    // paint text
                    g.setColor(getTextColor(button));
                    // With no icon the text box alone is centered vertically, and the x from the
                    // alignment switch is used directly.
                    int textY = bounds.y + (bounds.height - textSize.height) / 2 + baseLine;
                    if (text.length() > 0) {
                        if (button.isUnderline() && !PatchUtil.isJre6OrAbove()) {
                            PatchUtil.drawStringWithUnderline(g, text, x, textY);
                        } else {
                            g.drawString(text, x, textY);
                        }
                    }
                }
            }
            else {
                if (icon != null) {
                    // In the horizontal layout the content width adds the icon and the gap, and
                    // the height is the taller of the two; each piece is then centered vertically
                    // on its own height.
                    textWidth += icon.getDisplayWidth() + button.getIconTextGap();
                    textHeight = Math.max(textHeight, icon.getDisplayHeight());
                }

                // paint the icon and text
                // x
                int left = bounds.width - textWidth;
                int x = bounds.x;
                switch (button.getHorAlign()) {
                    case -1: {
                        if (left >= (textIconGap * 2)) {
                            x = bounds.x + textIconGap;
                        }
                        else {
                            x = bounds.x + (left > 0 ? (left / 2) : 0);
                        }
                        break;
                    }
                    case 0: {
                        x = bounds.x + left / 2;
                        break;
                    }
                    case 1: {
                        if (left >= (textIconGap * 2)) {
                            x = bounds.x + bounds.width - textIconGap - textWidth;
                        }
                        else {
                            x = bounds.x + bounds.width - (left > 0 ? (left / 2) : 0) - textWidth;
                        }
                        break;
                    }
                }
                // paint the icon now
                if (icon != null) {
                    // Placement 0 draws the icon at x with the text after it. Any other value
                    // below 2 draws the text first and the icon after it.
                    if (button.getIconPlacement() == 0) {
                        int imgX = x;
                        int imgY = bounds.y + (bounds.height - icon.getDisplayHeight()) / 2;
                        g.drawImage(icon.getDisplayImage(), imgX, imgY, null);
                        // paint the text
                        g.setColor(getTextColor(button));
                        int textX = imgX + icon.getDisplayWidth() + button.getIconTextGap();
                        int textY = bounds.y + (bounds.height - textSize.height) / 2 + baseLine;
                        if (text.length() > 0) {
                            if (button.isUnderline() && !PatchUtil.isJre6OrAbove()) {
                                PatchUtil.drawStringWithUnderline(g, text, textX, textY);
                            } else {
                                g.drawString(text, textX, textY);
                            }
                        }
                    }
                    else {
                        // paint the text
                        g.setColor(getTextColor(button));
                        int textX = x;
                        int textY = bounds.y + (bounds.height - textSize.height) / 2 + baseLine;
                        if (text.length() > 0) {
                            if (button.isUnderline() && !PatchUtil.isJre6OrAbove()) {
                                PatchUtil.drawStringWithUnderline(g, text, textX, textY);
                            } else {
                                g.drawString(text, textX, textY);
                            }
                        }
                        // paint the icon
                        int imgX = textX + textSize.width + button.getIconTextGap();
                        int imgY = bounds.y + (bounds.height - icon.getDisplayHeight()) / 2;
                        g.drawImage(icon.getDisplayImage(), imgX, imgY, null);
                    }
                }
                else {
                    // paint the text
                    g.setColor(getTextColor(button));
                    int textY = bounds.y + (bounds.height - textSize.height) / 2 + baseLine;
                    if (text.length() > 0) {
                        if (button.isUnderline() && !PatchUtil.isJre6OrAbove()) {
                            PatchUtil.drawStringWithUnderline(g, text, x, textY);
                        } else {
                            g.drawString(text, x, textY);
                        }
                    }
                }
            }
        }

        g.setFont(originalFont);
        g.setColor(originalColor);
        g.setClip(originalClip);
    }

    /**
     * Maps the button state to a text color. Hovering and selected share the highlighted variant,
     * and any state value not listed stays black.
     */
    private Color getTextColor(Button button) {
        Color ret = Color.BLACK;

        switch (button.getState()) {
            case MultiStateElement.STATE_NORMAL: {
                ret = button.getTextColor(); break;
            }
            case MultiStateElement.STATE_HOVERING:
            case MultiStateElement.STATE_SELECTED: {
                ret = WireframeLnf.getHighlightedColor(button.getTextColor()); break;
            }
            case MultiStateElement.STATE_DISABLED: {
                ret = WireframeLnf.getDisabledTextColor(button.getTextColor()); break;
            }
        }
        return ret;
    }
}
