/*
 * Paints a tree element in the hand-drawn style, fills its row backgrounds, paints its thumbnail
 * and hands out the tree's stock icons. paintElement walks the node strings row by row. It splits
 * each row into cell blocks of image tokens, embedded-element tokens and text, lays them out left
 * to right after the row's indent, then draws indent lines and queues the expand or collapse
 * icons. paintElement and fillElementBackground both skip the rows under a collapsed node using
 * the tree model's descendant count, so drawing and striping follow only the rows that are shown.
 * The painting methods put back the font, color, clip, stroke and composite they change.
 */
package com.bridanor.foreui.lnf.handdrawing;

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
import java.awt.BasicStroke;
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
import java.awt.Stroke;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;

import javax.swing.Icon;

/**
 * Tree 的手绘表现层
 * <p/>
 */
public class TreeRenderer extends BaseRenderer implements TreeRendererStub {

    /**
     * Half-transparent dark gray (alpha 128 of 255) used for the vertical trunk lines and
     * horizontal branch lines.
     */
    private static final Color LINE_COLOR = new Color(64, 64, 64, 128);

    /**
     * 重载父类绘制方法
     */
    public void paintElement(Graphics g, BaseElement element) {
        // Rows are painted from the top of the element; each row's height comes from
        // getActualRowHeight, so rows need not be equal.
        Tree elem = (Tree) element;
        List nodeStrings = elem.getNodeStrings();
        int nodeCount = nodeStrings.size();
        int x = (int) elem.getX();
        int y = (int) elem.getY();
        int w = (int) elem.getWidth();
        int h = (int) elem.getHeight();

        Color oldColor = g.getColor();
        Font oldFont = g.getFont();

        //记录当前剪切区域,并设置新的剪切区域
        Shape clip = g.getClip();
        // Everything the tree draws is kept inside the intersection of the caller's clip and the
        // element bounds; the caller's clip is put back at the end.
        Shape newClip = getIntersectClip(clip, new Rectangle(x, y, w, h));
        g.setClip(newClip);

        Plot plot = elem.getOwnerPlot();
        //记录Tree的收展标识图片,因为他应该在每一行的属文字之上,所以应缓存重画
        Map iconImages = new HashMap();

        if (elem.isPaintBorder()) {
            Image frame = elem.getState() == MultiStateElement.STATE_DISABLED ? getImageIcon("rect_disabled.png").getImage()
                    : getImageIcon("rect.png").getImage();
            // The frame image is stretched to the bounds with 5-pixel corners kept unscaled; the
            // disabled state picks a separate frame image.
            drawImageWith9Grids(g, frame, x, y, x + w - 1, y + h - 1, new Insets(5, 5, 5, 5), true);
        }

        //设置字体
        String fontName = elem.getFontName();
        if (fontName == null) {
            // With no font name on the element, the plot's default font name is used.
            fontName = BaseLnf.getDefaultFontNameByPlot(elem.getOwnerPlot());
        }
        g.setFont(new Font(fontName, Font.PLAIN, (int) elem.getFontSize()));

        int rowY = y;
        int rowX = x;
        // This variable is never read.
        int previousIndentCount = 0;
        for (int currR = 0; currR < nodeCount; currR++) {
            // The row height is read before the collapse check at the bottom of the loop, because
            // rowY must still advance past a collapsed parent's own row.
            int rowHeight = elem.getActualRowHeight(currR);
            String nodeOneString = (String) nodeStrings.get(currR);
            int indentCount = Tree.getIndentCount(nodeOneString);                                               //当前行缩进数
            // Example: indent count 2, text indent 18, root handles on, text margin 4 gives 2*18 +
            // (18-4) = 50 pixels. With root handles off the same row gets 36.
            int indentPx = indentCount * elem.getTextIndent() + (elem.isPaintRootHandles() ? elem.getTextIndent() - elem.getTextMargin() : 0); //缩进像素数
            String nodeName = Tree.getNodeText(nodeOneString);                                                  //当前行的文本
            boolean isParent = elem.hasChildren(currR);                                                         //当前节点是否为父节点
            boolean isSelected = elem.getSelectedIndex() == currR;                                              //当前节点是否选中
            // Each item of this list is one visual line of the cell, and each line is a list of
            // token strings drawn left to right.
            List nodeInfoPerLines = Tree.getTreeCellBlocks(nodeName);

            if (elem.isPaintDefaultIcons()) {
                //如果设置了绘制默认图标,在文本的第一个元素之前添加一个虚拟图标
                try {
                    // If the first token of the first line is not already an image token, a
                    // placeholder image token is put in front of it. Its id is looked up in the
                    // plot images below, and when no image is found the folder or file icon is
                    // drawn. An empty list throws here, and the catch ignores it.
                    if (!ImageElement.IMAGE_PATTERN.matcher((CharSequence) ((List) nodeInfoPerLines.get(0)).get(0)).matches()) {
                        ((List) nodeInfoPerLines.get(0)).add(0, "[img99999999]");
                    }
                }
                catch (Exception e) {
                    //填加 img 标识不成功的时候,表示列表中没有元素,不用处理
                }
            }
            // The cell's preferred size sets how it is centred vertically within the row height.
            Dimension cellSize = Tree.calculatePreferredCellSize(elem, nodeInfoPerLines);

            //此行上下的空隙
            int rowMargin = (rowHeight - cellSize.height) / 2;
            if (rowMargin < 0) {
                // Example: row height 24 and cell height 16 give a margin of 4 above the content.
                // A cell taller than its row is clamped to 0, so it starts at the row top and is
                // cut off by the clip.
                rowMargin = 0;
            }

            //选中这一行
            if (isSelected) {
                //第一行高多两个像素
                int firstRowOffsetY = currR == 0 ? 2 : 0;
                // The selection image spans the full row, inset 3 pixels from each side. It is
                // shifted down 2 pixels on the first row, which keeps it clear of the frame's top
                // edge.
                drawImageWith9Grids(g, getImageIcon("selection.png").getImage(), rowX + 3, rowY + firstRowOffsetY, rowX + w - 3 - 1, rowY + firstRowOffsetY + rowHeight, new Insets(3, 3, 3, 3), true);
            }

            //设置文字绘制区域
            Rectangle newRect = new Rectangle(rowX + elem.getTextMargin() + indentPx, rowY - 2, w - elem.getTextMargin() - indentPx, rowHeight + 4);
            // The text clip starts after the margin and indent, so content never spills into the
            // indent-line area. It reaches 2 pixels above and below the row, so glyph edges are
            // not cut.
            Shape textClip = getIntersectClip(newClip, newRect);
            g.setClip(textClip);

            //循环本行的内容
            int offsetY = 0; //偏移Y
            for (Iterator it = nodeInfoPerLines.iterator(); it.hasNext();) {
                // offsetX is reset for each visual line, so every line of a multi-line cell starts
                // at the same indent.
                int offsetX = rowX + elem.getTextMargin() + indentPx;    //偏移X
                List nodes = (List) it.next();
                int nodeCountPerLine = nodes.size();
                // The line's preferred height is used to centre each image, embedded element and
                // text run within that line.
                Dimension preferredSize = Tree.calculatePreferredLineSize(elem, nodes);
                for (int currN = 0; currN < nodeCountPerLine; currN++) {
                    String nodeInfo = (String) nodes.get(currN);
                    Matcher m1 = ImageElement.IMAGE_PATTERN.matcher(nodeInfo);
                    Matcher m2 = ImageElement.IMAGE_ID_PATTERN.matcher(nodeInfo);
                    Matcher m3 = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(nodeInfo);
                    //绘制图片
                    if (currN == 0 && m1.matches() && m2.matches()) {
                        // The id captured from the token is looked up in the owner plot's image
                        // table. With no plot the lookup is skipped and the default icon is used.
                        ImageData imgData = plot == null ? null : plot.getImages().get(Integer.valueOf(m2.group(1)));
                        if (imgData != null) {
                            int imgOffsetY = (preferredSize.height - imgData.getDisplayHeight()) / 2;
                            g.drawImage(imgData.getDisplayImage(), offsetX, rowY + rowMargin + offsetY + imgOffsetY, null);

                            //记录行前文字的偏移量
                            offsetX += imgData.getDisplayWidth() + elem.getIconTextGap();
                        }
                        else {
                            //绘制默认图标
                            Image icon = getImageIcon(isParent ? "tree_folder.png" : "tree_file.png").getImage();
                            g.drawImage(icon, offsetX, rowY + rowMargin + (preferredSize.height - icon.getHeight(null)) / 2, null);

                            //记录行前文字的偏移量
                            offsetX += icon.getWidth(null) + elem.getIconTextGap();
                        }
                    }
                    //绘制套嵌元素
                    else if (plot != null && m3.matches()) {
                        // Group 2 of the embedded-element pattern is the element id looked up in
                        // the plot.
                        BaseElement nestedElem = plot.getElementById(m3.group(2));
                        if (nestedElem != null) {
                            int nestedW = (int) nestedElem.getWidth();
                            int nestedH = (int) nestedElem.getHeight();
                            int nestedOffsetY = (preferredSize.height - nestedH) / 2;
                            nestedElem.moveX(offsetX);
                            // The nested element is moved to where it is drawn, so its stored
                            // position follows the tree layout each time the tree is painted.
                            nestedElem.moveY(rowY + rowMargin + offsetY + nestedOffsetY);
                            // The renderer comes from the plot's look-and-feel, which can differ
                            // from this renderer's own.
                            BaseRenderer nestedElemRenderer = BaseLnf.getLnfByName(plot.getLnfName()).getRenderer(nestedElem);
                            Graphics2D newGraphic = (Graphics2D) g;
                            Composite oldComposite = newGraphic.getComposite();

                            //绘制Invisible的元素,设置其Composite
                            if (!nestedElem.isVisible()) {
                                Properties settings = Settings.getProperties();
                                String invisibleOpacityS = settings.getProperty("display.invisible.opacity");
                                // The setting is a percentage. For example, 30 becomes an alpha of
                                // 0.3 for drawing an invisible nested element.
                                float opacity = Float.parseFloat(invisibleOpacityS) / 100.0f;
                                AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity);
                                newGraphic.setComposite(ac);
                            }

                            //逐个绘制套嵌元素
                            nestedElemRenderer.fillElementBackground(g, nestedElem);
                            nestedElemRenderer.paintElement(g, nestedElem);

                            //还原Composite
                            newGraphic.setComposite(oldComposite);
                            // Only the nested element's width advances the line. Its height does
                            // not change the row, which was sized earlier from the preferred size.
                            offsetX += nestedW;
                        }
                    }
                    //文本内容
                    else {
                        if (elem.getState() == MultiStateElement.STATE_DISABLED) {
                            g.setColor(HandDrawingLnf.getDisabledTextColor(elem.getTextColor()));
                        }
                        else {
                            g.setColor(elem.getTextColor());
                        }

                        //本行的文字
                        Rectangle sizeRect = measureStringBounds(g, nodeInfo).getBounds();
                        // drawString takes a baseline, so the measured bounds' y offset is added
                        // to the vertically centred top of the text box.
                        g.drawString(nodeInfo, offsetX, rowY + rowMargin + offsetY + (preferredSize.height - sizeRect.height) / 2 + (int) sizeRect.getY());
                        offsetX += sizeRect.width;
                    }
                }
                offsetY += preferredSize.height;
            }
            //还原剪切区域
            g.setClip(newClip);

            //如果有缩进字符,绘制缩进线
            Graphics2D g2d = (Graphics2D) g;
            Stroke oldStroke = g2d.getStroke();
            // With root handles on, every row (indent 0 and up) gets a line. Without them, root
            // rows (indent 0) get none.
            if (indentCount > (elem.isPaintRootHandles() ? -1 : 0)) {
                int lineBeginX = rowX + elem.getTextMargin() + indentPx;
                int lineBeginY = rowY + rowHeight / 2;
                // The line length starts at half of this row's height, the distance from the row's
                // middle to its top. The first row has nothing above it, so it starts at 0.
                int lineHeight = currR == 0 ? 0 : rowHeight / 2;
                for (int i = currR - 1; i >= 0; i--) {
                    String tempNode = (String) nodeStrings.get(i);
                    int tempIndent = Tree.getIndentCount(tempNode);
                    if (tempIndent < indentCount) {
                        break;
                    }
                    // Walks back over earlier rows at the same or deeper indent until it reaches a
                    // shallower one, the parent, and adds the heights of the visible ones. Row 0
                    // adds only half, so the trunk ends at its middle. Example: row 3 at indent 1
                    // under row 0 at indent 0, rows 1 and 2 both 20 high and visible, all rows 20
                    // high: 10+20+20 = 50.
                    lineHeight += elem.isRowVisible(i) ? (elem.getActualRowHeight(i) / (i == 0 ? 2 : 1)) : 0;
                }

                //绘制垂直主干线
                if (elem.isPaintLines()) {
                    g.setColor(LINE_COLOR);
                    g2d.setStroke(new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                    // The trunk sits half an indent step left of where the row's text starts.
                    int xPosition = lineBeginX - elem.getTextIndent() / 2;
                    int yPosition = lineBeginY;
                    g.drawLine(xPosition, yPosition, xPosition, yPosition - lineHeight);

                    //绘制水平支干线
                    int xEnd = xPosition + elem.getTextIndent() / 2 - 2;
                    // The branch runs from the trunk to 2 pixels short of the text start, at the
                    // row's vertical middle.
                    g.drawLine(xPosition, yPosition, xEnd, yPosition);
                }

                //绘制节点展开或缩放图标
                if (isParent) {
                    Image icon = getImageIcon(elem.getSpecifiedRowCollapse(currR).booleanValue() ? "tree_expandable_icon.png" : "tree_collapsable_icon.png").getImage();
                    // Icons are keyed by position and drawn only after all rows, so they sit over
                    // the lines and selection drawn later. Each icon's top-left is 4 pixels up and
                    // left of the point where trunk and branch meet.
                    iconImages.put(new Point(lineBeginX - elem.getTextIndent() / 2 - 4, lineBeginY - 4), icon);
                }
            }

            //还原画笔
            g2d.setStroke(oldStroke);

            rowY += rowHeight;
            if (elem.getSpecifiedRowCollapse(currR)) {
                //跳过收缩节点下的所有层
                currR += elem.getTree2DModel().getDescendantsCountForRow(currR);
            }
        }
        //绘制 Tree 的收展图标
        for (Iterator it = iconImages.keySet().iterator(); it.hasNext();) {
            Point pos = (Point) it.next();
            Image icon = (Image) iconImages.get(pos);
            g.drawImage(icon, pos.x, pos.y, null);
        }

        //还原
        g.setFont(oldFont);
        g.setColor(oldColor);
        g.setClip(clip);

    }

    public Dimension getThumbSize(BaseElement element) {
        // Thumbnails of this renderer are always 100 by 75 pixels.
        return new Dimension(100, 75);
    }

    public void paintThumb(Graphics g, BaseElement element) {
        try {
            // The element is cloned first, so the thumbnail's size, row height, indent and font
            // size never change the element itself.
            BaseElement newElement = element.clone();
            Dimension d = getThumbSize(newElement);
            newElement.changeWidth(d.width);
            newElement.changeHeight(d.height);
            ((Tree) newElement).setRowHeight(18);
            ((Tree) newElement).setTextIndent(18);
            ((Tree) newElement).setFontSize(9.0F);
            // The thumbnail is painted by the full paintElement, at the clone's position.
            this.paintElement(g, newElement);
        }
        catch (CloneNotSupportedException e) {
            // If cloning fails, the error is logged and nothing is drawn.
            LOG.error(e.getMessage(), e);
        }
    }

    public void fillThumbBackground(Graphics g, BaseElement element) {
        int x = (int) element.getX();
        int y = (int) element.getY();
        Dimension thumbDimension = getThumbSize(element);
        int w = thumbDimension.width;
        int h = thumbDimension.height;

        Color oldColor = g.getColor();
        g.setColor(Color.WHITE);
        // Fills the thumbnail area, at the element's position and the thumbnail size, with white.
        g.fillRect(x, y, w, h);

        g.setColor(oldColor);
    }

    public void fillElementBackground(Graphics g, BaseElement element) {
        int fillOpacity = element.getFillOpacity();
        // A fill opacity of 0 or less paints no background.
        if (fillOpacity > 0) {
            //Tree的矩形框
            Tree elem = (Tree) element;
            int x = (int) elem.getX();
            int y = (int) elem.getY();
            int w = (int) elem.getWidth();
            int h = (int) elem.getHeight();

            //记录当前剪切区域,并设置新的剪切区域
            Shape clip = g.getClip();
            Shape newClip = getIntersectClip(clip, new Rectangle(x, y, w, h));
            g.setClip(newClip);

            int nodeCount = elem.getNodeStrings().size();
            Color oldColor = g.getColor();
            // A fill color that is not a Color falls back to gray. The fill opacity becomes the
            // alpha, so it must be in 0..255 or the Color constructor throws.
            Color c = element.getFillColor() instanceof Color ? (Color) element.getFillColor() : Color.gray;
            Color fillColor = new Color(c.getRed(), c.getGreen(), c.getBlue(), fillOpacity);
            int rowY = 0;
            Color altRowBgColor = HandDrawingLnf.getAlternateRowBgColor(elem.getAlternateRowBgColor(), elem.getFillOpacity());
            boolean paintAlternateRow = false;
            // The loop runs until the stacked row heights reach the element height, not until the
            // node count. Rows are stacked from the element top, offset by y.
            for (int currR = 0; rowY < h; currR++) {
                int rowH = elem.getActualRowHeight(currR);
                int topInset = currR == 0 ? 2 : 0;
                // The first row is shrunk by 2 pixels at the top and the last node row by 2 at the
                // bottom, which keeps the fill inside the frame.
                int bottomInset = currR == nodeCount - 1 ? 2 : 0;

                if (paintAlternateRow) {
                    g.setColor(altRowBgColor);
                    // The stripe is 2 pixels narrower on each side than the element.
                    g.fillRect(x + 2, y + rowY + topInset, w - 4, rowH - topInset - bottomInset);
                }
                else {
                    g.setColor(fillColor);
                    g.fillRect(x + 2, y + rowY + topInset, w - 4, rowH - topInset - bottomInset);
                }
                rowY += rowH;

                // The stripe flips once per painted row. Collapsed subtrees are skipped just
                // below, so the alternation follows the rows that are shown.
                paintAlternateRow = !paintAlternateRow;
                if (elem.getSpecifiedRowCollapse(currR)) {
                    currR += elem.getTree2DModel().getDescendantsCountForRow(currR);
                }
            }

            //还原画笔
            g.setColor(oldColor);
            g.setClip(clip);
        }
    }

    public Image getCollapseIconImage() {
        return getImageIcon("tree_collapsable_icon.png").getImage();
    }

    public Image getExpandIconImage() {
        return getImageIcon("tree_expandable_icon.png").getImage();
    }

    public Image getFolderClosedImage() {
        return getImageIcon("tree_folder.png").getImage();
    }

    public Image getFolderOpenedImage() {
        return getImageIcon("tree_folder.png").getImage();
    }

    public Image getTreeNodeImage() {
        return getImageIcon("tree_file.png").getImage();
    }

    public Color getDefaultAltRowBgColor() {
        return null;
    }

    public Dimension getDefaultImageSize() {
        Icon icon = getImageIcon("tree_file.png");
        // The default image size is that of the stock file icon.
        return new Dimension(icon.getIconWidth(), icon.getIconHeight());
    }
}
