/*
 * Paints a Tree element in the Windows 7 look. paintElement walks the node strings row by row and
 * draws each row's blocks of images, embedded elements and text, then its connector lines. It then
 * draws all expand/collapse handles and the border. fillElementBackground paints the striped row
 * backgrounds on their own; they are opaque fills, so they go down before the rows, as the
 * embedded-element path below shows. Both methods skip the descendants of collapsed rows with the
 * same index jump, so stripes and painted rows line up. The thumbnail methods paint a resized
 * clone with fixed metrics, and the getters return the bundled icon images.
 */
package com.bridanor.foreui.lnf.windows7;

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
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import javax.swing.Icon;

public class TreeRenderer extends BaseRenderer implements TreeRendererStub {
    /**
     * Colour of the connector lines, used only when the tree paints lines.
     */
    private final Color LINE_COLOR = new Color(225, 225, 225);
    /**
     * Outline colour of the tree border; a disabled tree first passes it through
     * Windows7Lnf.getDisabledBorderColor.
     */
    private final Color BORDER_COLOR = new Color(169, 168, 162);
    
    /**
     * Saves the colour, font and clip of the Graphics and restores all three at the end, so the
     * caller gets them back unchanged.
     */
    @Override
    public void paintElement(Graphics g, BaseElement element) {
        Tree tree = (Tree) element;
        List nodeStrings = tree.getNodeStrings();
        int nodesLen = nodeStrings.size();
        
        int minX = (int) tree.getX();
        int minY = (int) tree.getY();
        int totalWidth = (int) tree.getWidth();
        int totalHeight = (int) tree.getHeight();
        int marginX = tree.getTextMargin();
        
        Color defaultColor = g.getColor();
        Font defaultFont = g.getFont();
        Shape defaultClip = g.getClip();
        
        // All drawing is limited to the intersection of the caller's clip and the tree bounds;
        // each row narrows this further and then returns to it.
        Shape treeClip = getIntersectClip(defaultClip, new Rectangle(minX, minY,
                totalWidth, totalHeight));
        g.setClip(treeClip);
        
        Plot plot = tree.getOwnerPlot();
        Map handleIcons = new HashMap();
        String fontName = tree.getFontName();
        // A tree without its own font name uses the plot's default font; the font size is
        // truncated to int.
        if (fontName == null) fontName = BaseLnf.getDefaultFontNameByPlot(tree.getOwnerPlot());
        g.setFont(new Font(fontName, Font.PLAIN, (int) tree.getFontSize()));
        
        // y is the top of the current painted row and advances only for rows that are drawn; cLeft
        // stays at minX and is the left edge of the row clip and the selection.
        for (int i = 0, y = minY, actualHeight, cLeft = minX; i < nodesLen; i++) {
            actualHeight = tree.getActualRowHeight(i);
            String cellText = (String) nodeStrings.get(i);
            
            // The indent is read from the raw node string before getNodeText turns it into display
            // text. With root handles, one more indent minus the margin is reserved for the handle
            // column; e.g. indent 16, margin 2, indent count 1 gives 16 + 14 = 30 px.
            int indentCount = tree.getIndentCount(cellText);
            int actualCellLeft = tree.getTextIndent() * indentCount + (tree.isPaintRootHandles() ?
                    tree.getTextIndent() - marginX : 0);
            
            cellText = tree.getNodeText(cellText);
            
            boolean treeRowHasChildren = tree.hasChildren(i);
            boolean treeRowSelected = tree.getSelectedIndex() == i;
            
            List blocks = tree.getTreeCellBlocks(cellText);
            // When the first item of the first block does not match the image-id pattern, a fixed
            // token is put in front of it. In the drawing loop, a first item that matches both
            // image patterns but has no image in the plot is drawn as a folder icon. Any
            // exception, such as one from an empty block list, is ignored and the row is drawn
            // without the token.
            if (tree.isPaintDefaultIcons()) {
                try {
                    if (!ImageElement.IMAGE_ID_PATTERN.matcher((String) ((List) blocks.get(0)).get(0)).matches()) {
                        ((List) blocks.get(0)).add(0, "[img99999999]");
                    }
                } catch (Exception e) {
                    //ignore
                }
            }
            
            Dimension preferredCellSize = tree.calculatePreferredCellSize(tree, blocks);
            // Centres the cell's blocks vertically in the row; e.g. a 22 px row with 16 px of
            // content gives startY 3. Taller content starts at the top and is cut off by the row
            // clip.
            int startY = (actualHeight - preferredCellSize.height) / 2;
            if (startY < 0) {
                startY = 0;
            }
            
            // Clipping each row to its own height keeps tall content from spilling into the rows
            // next to it.
            g.setClip(getIntersectClip(treeClip, new Rectangle(cLeft, y, totalWidth,
                    actualHeight)));
            
            // The selected row gets a nine-grid background inset 2 px on each side, with one more
            // pixel taken off at the bottom.
            if (treeRowSelected) {
                Image treeSelectionBgImage = getImageIcon("tree_selection.png").getImage();
                drawImageWith9Grids(g, treeSelectionBgImage, cLeft + 2, y + 2, cLeft
                        + totalWidth - 2, y + actualHeight - 2 - 1, new Insets(2, 2, 2, 2), true);
            }
            
            // Each block is one line of the cell: startX returns to the text start for every
            // block, and blocksStartY stacks the lines by their preferred heights.
            for (int j = 0, startX, blocksStartY = 0; j < blocks.size(); j++) {
                startX = minX + tree.getTextMargin() + actualCellLeft;
                List block = (List) blocks.get(j);
                int blockLen = block.size();
                
                Dimension blockPreferredSize = tree.calculatePreferredLineSize(tree, block);
                
                for (int k = 0; k < blockLen; k++) {
                    String content = (String) block.get(k);
                    
                    Matcher imgMatcher = ImageElement.IMAGE_PATTERN.matcher(content);
                    Matcher imgIndexMatcher = ImageElement.IMAGE_ID_PATTERN.matcher(content);
                    Matcher matcher = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(content);
                    
                    // Only the first item of a block can be drawn as an icon; later items that
                    // look like images go to the other branches.
                    if (k == 0 && imgMatcher.matches() && imgIndexMatcher.matches()) {
                        int imgIndex = Integer.valueOf(imgIndexMatcher.group(1)).intValue();
                        // The id is looked up in the plot's image table. The image is centred on
                        // the block line, and startX moves on by its width plus the icon-text gap.
                        ImageData imgData = plot == null ? null : plot.getImages()
                                .get(new Integer(imgIndex));
                        if (imgData != null) {
                            int offsetY = (blockPreferredSize.height - imgData.getDisplayHeight())
                                    / 2;
                            
                            g.drawImage(imgData.getDisplayImage(), startX, y + startY
                                    + blocksStartY + offsetY, null);
                            startX += imgData.getDisplayWidth() + tree.getIconTextGap();
                        } else {
                            // An id with no image in the plot is drawn as a folder icon: open only
                            // for a row that has children and is not collapsed, closed otherwise.
                            Image iconImage = getImageIcon(treeRowHasChildren
                                    && !(tree.getSpecifiedRowCollapse(i).booleanValue()) ? "tree_folder_open.png"
                                    : "tree_folder_close.png").getImage();
                            
                            g.drawImage(iconImage, startX, y + startY + (blockPreferredSize.height
                                    - iconImage.getHeight(null)) / 2, null);
                            startX += iconImage.getWidth(null) + tree.getIconTextGap();
                        }
                    } else if (plot != null && matcher.matches()) {
                        BaseElement embeddedEle = plot.getElementById(matcher.group(2));
                        if (embeddedEle != null) {
                            int w = (int) embeddedEle.getWidth();
                            int h = (int) embeddedEle.getHeight();
                            
                            int offsetY = (blockPreferredSize.height - h) / 2;
                            
                            embeddedEle.moveX(startX);
                            embeddedEle.moveY(y + startY + blocksStartY + offsetY);
                            
                            BaseRenderer r = BaseLnf.getLnfByName(plot.getLnfName())
                                    .getRenderer(embeddedEle);
                            Graphics2D g2d = (Graphics2D) g;
                            
                            Composite defC = g2d.getComposite();
                            
                            // A hidden element is still drawn, faded by the
                            // display.invisible.opacity setting read as a percentage; e.g. 40
                            // becomes alpha 0.4. The previous composite is restored right after.
                            if (!embeddedEle.isVisible()) {
                                g2d.setComposite(AlphaComposite.getInstance(
                                        AlphaComposite.SRC_OVER,
                                        Float.parseFloat(Settings.getProperties().getProperty("display.invisible.opacity")) / 100f));
                            }
                            
                            r.fillElementBackground(g, embeddedEle);
                            r.paintElement(g, embeddedEle);
                            
                            g2d.setComposite(defC);
                            
                            startX += w;
                        }
                    } else {
                        // Text is coloured per item, and greyed when the tree is disabled.
                        if (tree.getState() == MultiStateElement.STATE_DISABLED) {
                            g.setColor(Windows7Lnf.getDisabledTextColor(tree.getTextColor()));
                        } else {
                            g.setColor(tree.getTextColor());
                        }
                        
                        Rectangle b = measureStringBounds(g, content).getBounds();
                        // bounds.getY() is the offset from the baseline to the top of the text.
                        // Adding it to the centred top gives the baseline that drawString expects.
                        g.drawString(content, startX, y + startY + blocksStartY
                                + (blockPreferredSize.height - b.height) / 2 + (int) b.getY());
                        
                        startX += b.width;
                    }
                }
                
                blocksStartY += blockPreferredSize.height;
            }
            
            // Going back to the whole-tree clip lets connector lines cross row boundaries up to
            // their parent.
            g.setClip(treeClip);
            
            // With root handles, even indent-0 rows get a connector and a handle; without them,
            // only indented rows do.
            if (indentCount > (tree.isPaintRootHandles() ? -1 : 0)) {
                int startX = minX + tree.getTextMargin() + actualCellLeft;
                
                int connectorLength = 0;
                // The first row has no rows above it, so its connector keeps zero length.
                if (i != 0) {
                    // The connector starts at this row's middle. Example with 20 px rows: for row
                    // 3, where rows 1 and 2 are at the same or a deeper indent and row 0 is the
                    // parent, connectorLength = 10 + 20 + 20 = 50. handleY is 70 px below the top, so the line
                    // ends 20 px below the top, at the bottom of row 0.
                    connectorLength = actualHeight / 2;
                    
                    // Walks upward over siblings and deeper rows until it reaches the first
                    // shallower row. Hidden rows add nothing, and row 0 adds only half its height.
                    for (int j = i - 1; j >= 0; j--) {
                        if (tree.getIndentCount((String) nodeStrings.get(j)) >= indentCount) {
                            connectorLength += tree.isRowVisible(j) ? tree.getActualRowHeight(j) / (j == 0 ? 2 : 1) : 0;
                        } else {
                            break;
                        }
                    }
                }
                
                // The handle sits in the middle of the indent column left of the text, at the
                // row's vertical centre.
                int handleX = startX - tree.getTextIndent() / 2;
                int handleY = y + actualHeight / 2;
                
                if (tree.isPaintLines()) {
                	g.setColor(LINE_COLOR);
                    g.drawLine(handleX, handleY, handleX, handleY - connectorLength);
                    // The horizontal stub stops 2 px short of the text start.
                    g.drawLine(handleX, handleY, handleX + tree.getTextIndent() / 2 - 2, handleY);
                }
                
                if (treeRowHasChildren) {
                    Image handleIcon = getImageIcon(tree.getSpecifiedRowCollapse(i).booleanValue() ? "tree_plus_icon.png"
                            : "tree_minus_icon.png").getImage();
                    
                    // Handles are only collected here, keyed by the top-left of an icon centred on
                    // the junction. They are drawn after all rows, so no later row's connector
                    // line is painted over them.
                    handleIcons.put(new Point(handleX - 4, handleY - 4), handleIcon);
                }
            }
            
            y += actualHeight;
            
            // A collapsed row skips its descendants: the index jumps past them and y does not
            // advance for them, so they take up no space.
            if (tree.getSpecifiedRowCollapse(i).booleanValue()) {
                i += tree.getTree2DModel().getDescendantsCountForRow(i);
            }
        }
        
        Iterator it = handleIcons.keySet().iterator();
        while (it.hasNext()) {
            Point p = (Point) it.next();
            g.drawImage((Image) handleIcons.get(p), p.x, p.y, null);
        }
        
        // drawRect covers one pixel more than its width and height, so subtracting one keeps the
        // outline inside the tree bounds.
        if (tree.isPaintBorder()) {
            if (tree.getState() == MultiStateElement.STATE_DISABLED) {
                g.setColor(Windows7Lnf.getDisabledBorderColor(BORDER_COLOR));
            } else {
                g.setColor(BORDER_COLOR);
            }
            g.drawRect(minX, minY, totalWidth - 1, totalHeight - 1);
        }

        g.setFont(defaultFont);
        g.setColor(defaultColor);
        g.setClip(defaultClip);
    }

    /**
     * Every tree thumbnail is a fixed 100 by 75 pixels.
     */
    @Override
    public Dimension getThumbSize(BaseElement element) {
        return new Dimension(100, 75);
    }

    /**
     * Paints a clone resized to the thumbnail, with 19 px rows, a 15 px indent and a 9-point font,
     * so the element keeps its own size and metrics. If cloning fails, the error is logged and
     * nothing is painted.
     */
    @Override
    public void paintThumb(Graphics g, BaseElement element) {
        try {
            Tree clone = (Tree) element.clone();
            Dimension thumbSize = getThumbSize(clone);
            clone.changeWidth(thumbSize.width);
            clone.changeHeight(thumbSize.height);
            
            clone.setRowHeight(19);
            clone.setTextIndent(15);
            clone.setFontSize(9F);
            
            paintElement(g, clone);
        } catch (CloneNotSupportedException e) {
            LOG.error(e.getMessage(), e);
        }
    }

    /**
     * Fills the thumbnail area white at the element's position, then restores the previous colour.
     */
    @Override
    public void fillThumbBackground(Graphics g, BaseElement element) {
        int minX = (int) element.getX();
        int minY = (int) element.getY();
        Dimension thumbSize = getThumbSize(element);
        int w = thumbSize.width;
        int h = thumbSize.height;
        
        Color oldColor = g.getColor();
        
        g.setColor(Color.WHITE);
        g.fillRect(minX, minY, w, h);
        
        g.setColor(oldColor);
    }

    /**
     * Does nothing at zero fill opacity. Otherwise it alternates the fill colour (gray when it is
     * not a Color), with the element's opacity as alpha, and the alternate-row colour.
     */
    @Override
    public void fillElementBackground(Graphics g, BaseElement element) {
        int alpha = element.getFillOpacity();
        
        if (alpha > 0) {
            Tree tree = (Tree) element;
            int minX = (int) tree.getX();
            int minY = (int) tree.getY();
            int w = (int) tree.getWidth();
            int h = (int) tree.getHeight();
            
            Shape defaultClip = g.getClip();
            
            g.setClip(getIntersectClip(defaultClip, new Rectangle(minX, minY, w, h)));
            
            Color defaultColor = g.getColor();
            Color fillColor = Color.gray;
            if (element.getFillColor() instanceof Color) {
                fillColor = (Color) element.getFillColor();
            }
            fillColor = new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(),
                    alpha);
            
            // rows are striped by their painted position, not by row index
            for (int t = 0, rowH, r = 0, paintedRow = 0; t < h; r++, paintedRow++) {
                // t is the height painted so far, and the loop stops once it reaches the element
                // height. r is the model row and paintedRow the visible one; e.g. with row 1
                // collapsed over 3 descendants, the next painted row is r = 5 with paintedRow 2.
                rowH = tree.getActualRowHeight(r);
                if ((paintedRow & 1) == 1) {
                	 g.setColor(Windows7Lnf.getAlternateRowBgColor(tree.getAlternateRowBgColor(), tree.getFillOpacity()));
                     g.fillRect(minX, minY + t, w, rowH);
                } else {
                    g.setColor(fillColor);
                    g.fillRect(minX, minY + t, w, rowH);
                }
                t += rowH;
                
                if (tree.getSpecifiedRowCollapse(r).booleanValue()) {
                    r += tree.getTree2DModel().getDescendantsCountForRow(r);
                }
            }
            
            g.setColor(defaultColor);
            g.setClip(defaultClip);
        }
    }

	/**
	 * The minus icon marks an expanded node; paintElement uses the same icon for the handles of
	 * expanded rows.
	 */
	@Override
	public Image getCollapseIconImage() {
		return getImageIcon("tree_minus_icon.png").getImage();
	}

	@Override
	public Image getExpandIconImage() {
		return getImageIcon("tree_plus_icon.png").getImage();
	}

	@Override
	public Image getFolderClosedImage() {
		return getImageIcon("tree_folder_close.png").getImage();
	}

	@Override
	public Image getFolderOpenedImage() {
		return getImageIcon("tree_folder_open.png").getImage();
	}

	/**
	 * Plain nodes share the closed-folder image.
	 */
	@Override
	public Image getTreeNodeImage() {
		return getImageIcon("tree_folder_close.png").getImage();
	}

	/**
	 * No alternate row colour specific to this look is supplied.
	 */
	@Override
	public Color getDefaultAltRowBgColor() {
		return null;
	}

	/**
	 * The default image size is taken from the open-folder icon.
	 */
	@Override
	public Dimension getDefaultImageSize() {
		Icon icon = getImageIcon("tree_folder_open.png");
		return new Dimension(icon.getIconWidth(), icon.getIconHeight());
	}
}
