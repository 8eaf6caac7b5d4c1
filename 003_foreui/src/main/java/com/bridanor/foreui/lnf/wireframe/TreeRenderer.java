/*
 * Paints a tree element as stacked rows, with optional alternating row fills, a selected-row
 * highlight, indented cell content made of icons, embedded elements and text, connector lines and
 * expand/collapse icons. paintElement walks the node strings top-down, skipping the descendants of
 * collapsed rows, and keeps a running row top. Plus/minus icons are collected in a map during that
 * walk and drawn only after every row, so they sit above the lines and folder icons. The caller's
 * color, font and clip are saved at the start and restored at the end. paintThumb paints a resized
 * clone through the same path.
 */
package com.bridanor.foreui.lnf.wireframe;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;
import com.bridanor.foreui.lnf.TreeRendererStub;
import com.bridanor.foreui.widget.forms.settings.Settings;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Wireframe renderer for Tree elements; the icon getters serve the TreeRendererStub contract from
 * fixed image resources.
 */
public class TreeRenderer extends BaseRenderer implements TreeRendererStub {

    private static final Color SELECTED_ROW_FILL_COLOR = new Color(216, 216, 216);

    @Override
    public void paintElement(Graphics g, BaseElement element) {

        Tree el = (Tree) element;
        final List nodeStrings = el.getNodeStrings();
        final int nodesSize = nodeStrings.size();
        final int ex = (int) el.getX();
        final int ey = (int) el.getY();
        final int ew = (int) el.getWidth();
        final int eh = (int) el.getHeight();
        final Color defaultColor = g.getColor();
        final Font defaultFont = g.getFont();
        final Shape oldClip = g.getClip();
        final Shape parentClip = getIntersectClip(oldClip, new Rectangle(ex, ey, ew, eh));
        g.setClip(parentClip);
        final Plot plot = el.getOwnerPlot();
        final Map imagesByPoint = new HashMap();
        // Computed once from the element's alternate color and fill opacity, then reused for every
        // shaded row.
        final Color altRowBgColor = WireframeLnf.getAlternateRowBgColor(el.getAlternateRowBgColor(), el.getFillOpacity());

        boolean altRow = false;
        // Fills alternate-row backgrounds until the summed row heights pass the element height,
        // shading every second painted row starting with the second. With rows of 20 and eh 50:
        // row 0 is plain (x becomes 20), row 1 is filled (x becomes 40), row 2 is plain (x becomes
        // 60), and the loop stops.
        for (int x = 0, row = 0; x < eh; row++) {
            final int rowHeight = el.getActualRowHeight(row);
            if (altRow) {
                g.setColor(altRowBgColor);
                g.fillRect(ex, ey + x, ew, rowHeight);
            }
            x = x + rowHeight;
            altRow = altRow ? false : true;
            // A collapsed row jumps past its descendants so hidden rows neither use height nor
            // change the alternation; the loop's row++ then lands on the next sibling.
            if (el.getSpecifiedRowCollapse(row).booleanValue()) {
                row = row + (el.getTree2DModel().getDescendantsCountForRow(row));
            }
        }

        String fontName = el.getFontName();
        if (fontName == null) {
            fontName = BaseLnf.getDefaultFontNameByPlot(el.getOwnerPlot());
        }
        g.setFont(new Font(fontName, Font.PLAIN, (int) el.getFontSize()));
        int rowY = ey;
        int rowX = ex;
        for (int index = 0; index < nodesSize; index++) {
            final int rowHeight = el.getActualRowHeight(index);
            final String nodeString = (String) nodeStrings.get(index);
            final int indentCount = Tree.getIndentCount(nodeString);
            // Horizontal offset of the row content from the text margin. With textIndent 20,
            // indentCount 2, textMargin 4 and root handles on, it is 20*2 + (20-4) = 56; with root
            // handles off, it is 40.
            final int textIndentStart = el.getTextIndent() * indentCount + (el.isPaintRootHandles() ? (el.getTextIndent() - el.getTextMargin()) : 0);
            final String text = Tree.getNodeText(nodeString);
            final boolean isSelectedRow = el.getSelectedIndex() == index;
            final boolean hasChildren = el.hasChildren(index);

            final List treeCellBlocks = Tree.getTreeCellBlocks(text);

            // Only the first part of the first line is tested. If it is not already an image
            // token, an image token is inserted so the image branch below draws an icon; a plot
            // with no image under that id makes that branch fall back to the folder icon. Any
            // failure here, such as an empty block list, is swallowed and the row is painted
            // without the extra icon.
            if (el.isPaintDefaultIcons()) {
                try {
                    // check only 1st element
                    if (!ImageElement.IMAGE_PATTERN.matcher((CharSequence) ((List) treeCellBlocks.get(0)).get(0)).matches()) {
                        ((List) treeCellBlocks.get(0)).add(0, "[img99999999]");
                    }
                } catch (Exception ignored) {
                }
            }

            final Dimension rowSize = Tree.calculatePreferredCellSize(el, treeCellBlocks);
            // Centres the cell content vertically in the row; for a row of 24 and content of 16
            // this is 4. It is clamped to 0 when the content is taller than the row, so content
            // starts at the row top instead of above it.
            int spacing = (rowHeight - rowSize.height) / 2;

            if (spacing < 0) {
                spacing = 0;
            }

            if (isSelectedRow) {
                g.setColor(SELECTED_ROW_FILL_COLOR);
                g.fillRect(rowX, rowY, ew, rowHeight);
            }

            // Restricts drawing to the row's content area, which starts one icon-text gap left of
            // the text start, so icons and text cannot spill into other rows or into the indent
            // area where connector lines go.
            g.setClip(getIntersectClip(parentClip,
                    new Rectangle(rowX + el.getTextMargin() + textIndentStart - el.getIconTextGap(),
                            rowY,
                            ew - el.getTextMargin() - textIndentStart + (2 * el.getIconTextGap()),
                            rowHeight)));

            int lineTop = 0;

            // Each block is one line of parts drawn left to right; lineTop stacks the lines under
            // one another within the row.
            for (Iterator it = treeCellBlocks.iterator(); it.hasNext();) {
                final List line = (List) it.next();
                int subStartX = rowX + el.getTextMargin() + textIndentStart;
                final int newY = rowY + spacing + lineTop;
                final int lineCount = line.size();

                final Dimension lineSize = Tree.calculatePreferredLineSize(el, line);

                for (int numLine = 0; numLine < lineCount; numLine++) {
                    String part = (String) line.get(numLine);

                    // check for image
                    Matcher m = ImageElement.IMAGE_PATTERN.matcher(part);
                    Matcher idMatcher = ImageElement.IMAGE_ID_PATTERN.matcher(part);
                    Matcher embeddedContainerMatcher = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(part);
                    // If image and idx of image are appropriate
                    // if part is first in row
                    if ((numLine == 0) && m.matches() && idMatcher.matches()) {
                        String id = idMatcher.group(1);
                        final ImageData imageData = (plot == null) ? null : plot.getImages()
                                .get(Integer.valueOf(id));
                        if (imageData != null) {
                            // Centres the image on the line height; subStartX then moves past the
                            // image plus the icon-text gap so the next part follows it.
                            int deltaY = (lineSize.height - imageData.getDisplayHeight()) / 2;

                            Image image = imageData.getDisplayImage();
                            g.drawImage(image, subStartX, newY + deltaY,
                                    null);
                            subStartX += imageData.getDisplayWidth() + el.getIconTextGap();
                        } else {
                            // With no plot image, a folder icon stands in: open for an expanded
                            // row that has children, and closed otherwise.
                            final Image folderImage = getImageIcon(hasChildren && !el.getSpecifiedRowCollapse(index).booleanValue()
                                    ? "tree_folder_open.png" : "tree_folder_close.png").getImage();
                            int fh = folderImage.getHeight(null);

                            // folder icon is aligned to the row top, not to the current line
                            int deltaY = (lineSize.height - fh) / 2;
                            g.drawImage(folderImage, subStartX, rowY + spacing + deltaY, null);
                            subStartX += folderImage.getWidth(null) + el.getIconTextGap();
                        }
                    } else if (plot != null && embeddedContainerMatcher.matches()) {
                        // check embedded element
                        final String id = embeddedContainerMatcher.group(2);
                        final BaseElement embeddedElement = plot.getElementById(id);

                        if (embeddedElement != null) {
                            final int width = (int) embeddedElement.getWidth();
                            final int height = (int) embeddedElement.getHeight();
                            int deltaY = (lineSize.height - height) / 2;

                            // align sub component elements
                            embeddedElement.moveX(subStartX);
                            embeddedElement.moveY(newY + deltaY);

                            final BaseRenderer embeddedRenderer = BaseLnf.getLnfByName(plot.getLnfName()).getRenderer(embeddedElement);
                            final Graphics2D g2 = (Graphics2D) g;
                            final Composite oldComposite = g2.getComposite();

                            // A hidden embedded element is still drawn, but translucent; a setting
                            // of 50 gives an alpha of 0.5. The previous composite is put back
                            // right after painting.
                            if (!embeddedElement.isVisible()) {
                                g2.setComposite(AlphaComposite.
                                        getInstance(AlphaComposite.SRC_OVER,
                                                Float.parseFloat(Settings.getProperties().getProperty("display.invisible.opacity")) / 100));
                            }

                            embeddedRenderer.fillElementBackground(g, embeddedElement);
                            embeddedRenderer.paintElement(g, embeddedElement);

                            g2.setComposite(oldComposite);

                            subStartX += width;
                        }

                    } else {
                        if (el.getState() == MultiStateElement.STATE_DISABLED) {
                            g.setColor(WireframeLnf.getDisabledTextColor(el.getTextColor()));
                        } else {
                            g.setColor(el.getTextColor());
                        }

                        final Rectangle sb = measureStringBounds(g, part).getBounds();

                        // The text is centred on the line height, and the y offset of the measured
                        // bounds is added so that the centred box, not the baseline, lands at the
                        // computed position.
                        g.drawString((String) line.get(numLine),
                                subStartX,
                                newY + ((lineSize.height - sb.height) / 2) + (int) sb.getY());

                        subStartX = subStartX + sb.width;
                    }
                }

                lineTop = lineTop + lineSize.height;
            }

            // Connector lines and handles are drawn outside the row's content clip, so the
            // element-wide clip is restored first.
            g.setClip(parentClip);

            // With root handles on, every row gets connectors, because indentCount > -1 always
            // holds; with them off, only indented rows do.
            if (indentCount > (el.isPaintRootHandles() ? -1 : 0)) {
                // Length of the vertical connector above this row's middle. It starts at half this
                // row's height (0 for row 0) and climbs through earlier rows at the same or a
                // deeper indent, stopping at the first shallower row (the parent). Hidden rows add
                // 0, and row 0 adds only half its height.
                int rowlinesHeight = ((index == 0) ? 0 : (rowHeight / 2));
                for (int up = index - 1; up >= 0 && Tree.getIndentCount((String) nodeStrings.get(up)) >= indentCount; up--) {
                    rowlinesHeight += el.isRowVisible(up) ? (el.getActualRowHeight(up) / ((up == 0) ? 2 : 1)) : 0;
                }
                
                // The connector's vertical line sits half an indent left of the text start; the
                // horizontal arm ends 5 px before textIndent/2.
                final int lineX = rowX + el.getTextMargin() + textIndentStart - (el.getTextIndent() / 2);
                final int lineY = rowY + (rowHeight / 2);

                // Draw line comming to text
                if (el.isPaintLines()) {
                    g.setColor(Color.DARK_GRAY);
                    g.drawLine(lineX, lineY, lineX, lineY - rowlinesHeight);
                    g.drawLine(lineX, lineY, lineX + (el.getTextIndent() / 2) - 5, lineY);
                }

                // place crossing icons to the coordinates to draw it in the end 
                if (hasChildren) {
                    final Image plusMinusImage = getImageIcon(el.getSpecifiedRowCollapse(index).booleanValue() ? "tree_expandable_icon.png" : "tree_collapsable_icon.png").getImage();
                    // The icon is placed 4 px up and left of the corner where the two connector
                    // lines meet.
                    imagesByPoint.put(new Point(lineX - 4, lineY - 4), plusMinusImage);
                }
            }

            rowY = rowY + rowHeight;

            // Skips the descendants of a collapsed row, which paints neither their rows nor their
            // connectors and keeps rowY aligned with the rows actually shown.
            if (el.getSpecifiedRowCollapse(index).booleanValue()) {
                index = index + (el.getTree2DModel().getDescendantsCountForRow(index));
            }
        }

        g.setClip(parentClip);
        // draw crossing icons over horizontal-vertical lines of tree and folder icons 
        for (Iterator it = imagesByPoint.keySet().iterator(); it.hasNext();) {
            final Point point = (Point) it.next();
            g.drawImage((Image) imagesByPoint.get(point), point.x, point.y, null);
        }

        if (el.isPaintBorder()) {
            if (el.getState() == MultiStateElement.STATE_DISABLED) {
                g.setColor(WireframeLnf.getDisabledBorderColor(Color.DARK_GRAY));
            } else {
                g.setColor(Color.DARK_GRAY);
            }
            // The size is reduced by 1 so the right and bottom edges of the border land inside the
            // element's clip.
            g.drawRect(ex, ey, ew - 1, eh - 1);
        }

        g.setFont(defaultFont);
        g.setColor(defaultColor);
        g.setClip(oldClip);
    }

    @Override
    public Dimension getThumbSize(BaseElement element) {
        return new Dimension(100, 75);
    }

    @Override
    public void paintThumb(Graphics g, BaseElement element) {
        // A clone is painted, so the caller's element keeps its size and settings. If the clone
        // fails, the error is logged and nothing is drawn.
        try {
            final Tree newElement = (Tree) element.clone();
            final Dimension thumbSize = getThumbSize(newElement);
            newElement.changeWidth(thumbSize.width);
            newElement.changeHeight(thumbSize.height);
            newElement.setRowHeight(18);
            newElement.setTextIndent(18);
            newElement.setFontSize(9f);
            newElement.setPaintRootHandles(false);

            paintElement(g, newElement);
        } catch (CloneNotSupportedException e) {
            LOG.error(e.getMessage(), e);
        }
    }

    @Override
    public Image getCollapseIconImage() {
        return getImageIcon("tree_collapsable_icon.png").getImage();
    }

    @Override
    public Image getExpandIconImage() {
        return getImageIcon("tree_expandable_icon.png").getImage();
    }

    @Override
    public Image getFolderClosedImage() {
        return getImageIcon("tree_folder_close.png").getImage();
    }

    @Override
    public Image getFolderOpenedImage() {
        return getImageIcon("tree_folder_open.png").getImage();
    }

    @Override
    public Image getTreeNodeImage() {
        // Uses the same closed-folder image as getFolderClosedImage.
        return getImageIcon("tree_folder_close.png").getImage();
    }

    @Override
    public Color getDefaultAltRowBgColor() {
        return WireframeLnf.ALTERNATE_ROW_FILL_COLOR;
    }

    @Override
    public Dimension getDefaultImageSize() {
        return new Dimension(16, 16);
    }
}
