/*
 * Paints a tree element from its list of node strings. Each node string carries an indent count,
 * its text, and optionally an image that the Tree helpers extract. Rows are drawn top to bottom at
 * a fixed row height. Every second row gets a striped background. Each node is drawn with its icon
 * and text, and optionally a connector line to its parent level. The selected-row overlay and the
 * border are drawn after all nodes. paintThumb repeats the same steps for a preview at a fixed
 * 100x75 size. It uses a 9-point font, 15-pixel rows and 15-pixel indents instead of the element's
 * settings.
 */
package com.bridanor.foreui.lnf.wireframe;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.List;

public class TreeRenderer extends BaseRenderer {

    /**
     * Translucent, so the selected row darkens the text under it instead of hiding it.
     */
    private static final Color SELECTED_ROW_FILL_COLOR = new Color(100, 100, 100, 64);
    private static final Font FONT_THUMB_TEXT = new Font(BaseLnf.getDefaultFontName(), Font.PLAIN, 9);

    @Override
    public void paintElement(Graphics g, BaseElement element) {
        Tree tree = (Tree) element;

        List<String> nodeStrings = tree.getNodeStrings();
        int nodeCount = nodeStrings.size();

        int left, top, right, bottom;
        left = (int) tree.getX();
        top = (int) tree.getY();
        // right and bottom hold the width and height, not edge coordinates; they are passed
        // straight to Rectangle and fillRect as sizes.
        right = (int) tree.getWidth();
        bottom = (int) tree.getHeight();

        // Save origin objects
        Color oldColor = g.getColor();
        Font oldFont = g.getFont();
        Shape savedClip = g.getClip();
        g.setClip(getIntersectClip(savedClip, new Rectangle(left, top, right, bottom)));

        // Alternate Row /////////////////////////////////// Start
        Color alternateColor = WireframeLnf.getAlternateRowBgColor(tree.getAlternateRowBgColor(), tree.getFillOpacity());
        int y = 0;
        int i = 0;
        // Stripes cover the whole height, including rows past the last node; odd-numbered rows
        // (second, fourth, ...) get the alternate color.
        while (y < bottom) {
            if (i % 2 == 1) {
                g.setColor(alternateColor);
                g.fillRect(left, top + y, right, tree.getRowHeight());
            }
            y += tree.getRowHeight();
            i++;
        }
        // Alternate Row /////////////////////////////////// End

        // Font name of Text
        String fontName = tree.getFontName();
        if (fontName == null) {
            fontName = WireframeLnf.getDefaultFontName();
        }
        // Set Font
        g.setFont(new Font(fontName, Font.PLAIN, (int) tree.getFontSize()));

        // Only the y of this rectangle changes, advancing by one row per node.
        Rectangle rcText = new Rectangle(left, top, right, bottom);

        // Draw text for per node
        for (int j = 0; j < nodeCount; j++) {
            String node = (String) nodeStrings.get(j);

            // Get indent count
            int indent = Tree.getIndentCount(node);
            // Node indent by pixel
            int indentPixel = indent * tree.getTextIndent();

            // Text
            String text = Tree.getNodeText(node);
            
            // Pure text without html tag
            String pureText = Tree.getPureText(text);

            // Image
            ImageData imgData = tree.getImageDataFromText(text);

            // Text bounding
            Rectangle2D textRect2D = measureStringBounds(g, pureText);

            // Text size
            Dimension textSize = new Dimension((int) textRect2D.getWidth(), (int) textRect2D.getHeight());
            // Adjust text width with indent
            textSize.width += indentPixel;

            // Adjust text width with image size
            if (imgData != null) {
                textSize.width += imgData.getDisplayWidth();
                textSize.width += tree.getIconTextGap();
            }

            // Text box size
            int boxWidth = rcText.width;

            int textStartX = rcText.x + tree.getTextMargin();
            // When the content plus two margins does not fit, it is centered instead and clamped
            // to the left edge. Example: box 100, content 120 gives (100-120)/2 = -10, clamped to
            // x.
            if (boxWidth < textSize.width + tree.getTextMargin() * 2) {
                textStartX = rcText.x + (boxWidth - textSize.width) / 2;
                if (textStartX < rcText.x) {
                    textStartX = rcText.x;
                }
            }
            // The indent counts in the width used for the fit test above, and here it also shifts
            // the start to the right.
            textStartX = textStartX + indentPixel;
            int imageOffset = 0;

            // Draw image
            if (imgData != null) {
                // The icon is centered vertically in its row; the text is then shifted right by
                // the icon width plus the gap.
                g.drawImage(imgData.getDisplayImage(), textStartX, rcText.y + (tree.getRowHeight() - imgData.getDisplayHeight()) / 2, null);
                imageOffset = imageOffset + imgData.getDisplayWidth() + tree.getIconTextGap();
            }

            // Draw text
            int textStartY = rcText.y + (tree.getRowHeight() - textSize.height) / 2 + (int) textRect2D.getY();

            if (tree.getState() == 64) {
                g.setColor(WireframeLnf.getDisabledTextColor(tree.getTextColor()));
            } else {
                g.setColor(tree.getTextColor());
            }
            // The disabled state (64) only changes the color; the text is drawn either way.
            g.drawString(pureText, textStartX + imageOffset, textStartY);

            // Draw lines for per node
            if (tree.isPaintLines()
                    && indent > 0) {
                // The vertical connector starts at half a row and grows by one row for each node
                // directly above at the same or deeper indent. It stops at the first shallower
                // node, which is the parent. Example: two such nodes above give half a row plus
                // two rows.
                int yLen = tree.getRowHeight() / 2;
                for (int m = (j - 1); m >= 0; m--) {
                    String aboveNode = (String) nodeStrings.get(m);
                    if (Tree.getIndentCount(aboveNode) >= indent) {
                        yLen += tree.getRowHeight();
                    } else {
                        break;
                    }
                }
                if (tree.getState() == 64) {
                    g.setColor(WireframeLnf.getDisabledBorderColor(Color.DARK_GRAY));
                } else {
                    g.setColor(Color.DARK_GRAY);
                }
                // The connector sits half an indent left of the text. Its horizontal arm runs half
                // an indent minus 5 pixels toward the text.
                int xLine = textStartX - tree.getTextIndent() / 2;
                int yLine = rcText.y + tree.getRowHeight() / 2;
                g.drawLine(xLine, yLine, xLine, yLine - yLen); // line up
                g.drawLine(xLine, yLine, xLine + tree.getTextIndent() / 2 - 5, yLine); // line right
            }

            // Moves to the next row; rows are not skipped when they fall below the clip.
            rcText.y += tree.getRowHeight();
        }

        // Draw selected row
        int selectedIndex = tree.getSelectedIndex();
        if (selectedIndex != -1) {
            // The overlay is drawn only for an index inside the node list, and after the text, so
            // it tints the text as well.
            if (selectedIndex < nodeCount) {
                g.setColor(SELECTED_ROW_FILL_COLOR);
                g.fillRect(left, top + selectedIndex * tree.getRowHeight(), right, tree.getRowHeight());
            }
        }

        // Draw border
        if (tree.isPaintBorder()) {
            if (tree.getState() == 64) {
                g.setColor(WireframeLnf.getDisabledBorderColor(Color.DARK_GRAY));
            } else {
                g.setColor(Color.DARK_GRAY);
            }
            // The border is one pixel smaller so it stays inside the clipped area.
            g.drawRect(left, top, right - 1, bottom - 1);
        }

        // Restore back objects
        g.setFont(oldFont);
        g.setColor(oldColor);
        g.setClip(savedClip);
    }

    @Override
    public Dimension getThumbSize(BaseElement element) {
        // The thumbnail is a fixed size whatever the element's size; paintThumb uses it for both
        // the clip and the border.
        Dimension size = new Dimension(100, 75);
        return size;
    }

    @Override
    public void paintThumb(Graphics g, BaseElement element) {
        Tree tree = (Tree) element;

        List<String> nodeStrings = tree.getNodeStrings();
        int nodeCount = nodeStrings.size();

        int left, top, right, bottom;
        left = (int) tree.getX();
        top = (int) tree.getY();
        Dimension size = getThumbSize(tree);
        right = size.width;
        bottom = size.height;

        // Save origin objects
        Color oldColor = g.getColor();
        Font oldFont = g.getFont();
        Shape savedClip = g.getClip();
        g.setClip(getIntersectClip(savedClip, new Rectangle(left, top, right, bottom)));

        // Set Font
        g.setFont(FONT_THUMB_TEXT);

        Rectangle rcText = new Rectangle(left, top, right, bottom);

        // Draw text for per node
        for (int i = 0; i < nodeCount; i++) {
            String node = (String) nodeStrings.get(i);

            // Get indent count
            int indent = Tree.getIndentCount(node);
            // Node indent by pixel
            int indentPixel = indent * 15;

            // Draw text
            Dimension textSize = measureStringPixelSize(g, Tree.getNodeText(node));
            textSize.width += indentPixel;  // Add indent for text width

            int boxWidth = rcText.width;

            // A fixed 5-pixel margin per side, hence the total of 10 in the fit test.
            int textStartX = rcText.x + 5;
            if (boxWidth < textSize.width + 10) {
                textStartX = rcText.x + (boxWidth - textSize.width) / 2;
                if (textStartX < rcText.x) {
                    textStartX = rcText.x;
                }
            }

            // This approximates a baseline for a 15-pixel row from the text height; it does not
            // use the bounds offset that paintElement uses.
            int textStartY = rcText.y + (15 + textSize.height) / 2; // 15(rowheight)
            g.setColor(tree.getTextColor());
            g.drawString(Tree.getNodeText(node), textStartX + indentPixel, textStartY);

            // Draw lines for per node
            if (tree.isPaintLines()
                    && indent > 0) {
                // 8 is about half of a 15-pixel row; as in paintElement, it grows by one row for
                // each deeper or equal node above.
                int yLen = 8;
                for (int j = i - 1; j >= 0; j--) {
                    String aboveNode = (String) nodeStrings.get(j);
                    if (Tree.getIndentCount(aboveNode) >= indent) {
                        yLen += 15;
                    } else {
                        break;
                    }
                }
                g.setColor(Color.DARK_GRAY);
                // The connector sits 7 pixels left of the indented text, with a 4-pixel arm toward
                // it.
                int xLine = textStartX + indentPixel - 7;
                int yLine = rcText.y + 7;
                g.drawLine(xLine, yLine, xLine, yLine - yLen); // line up
                g.drawLine(xLine, yLine, xLine + 4, yLine); // line right
            }

            rcText.y += 15;  // 15(rowheight)
        }

        // Draw selected row
        int selectedIndex = tree.getSelectedIndex();
        if (selectedIndex != -1) {
            if (selectedIndex < nodeCount) {
                g.setColor(SELECTED_ROW_FILL_COLOR);
                // The selection is drawn over the thumbnail text at fixed 15-pixel row positions.
                g.fillRect(left, top + selectedIndex * 15, right, 15); // 15(rowheight)
            }
        }

        // Border
        g.setColor(Color.DARK_GRAY);
        g.drawRect(left, top, right - 1, bottom - 1);

        // Restore back objects
        g.setFont(oldFont);
        g.setColor(oldColor);
        g.setClip(savedClip);
    }
}
