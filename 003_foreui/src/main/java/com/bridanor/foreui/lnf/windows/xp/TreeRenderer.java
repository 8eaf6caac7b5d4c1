/*
 * Paints a tree element in the Windows XP look from its list of node strings, one row per string,
 * where each string yields an indent level and cell text split into lines of blocks: text, image
 * ids or ids of embedded elements. Both paintElement and fillElementBackground skip rows under a
 * collapsed node by jumping over its descendant count, so y advances only for shown rows.
 * Connector lines are drawn row by row, while expand/collapse handles are collected and drawn
 * after every row so they sit on top. The thumbnail paints a resized clone, and the icon getters
 * expose the same bundled images.
 */
package com.bridanor.foreui.lnf.windows.xp;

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

import javax.swing.Icon;

/**
 * Implementing TreeRendererStub exposes this look's default tree icons and image size to callers.
 */
public class TreeRenderer extends BaseRenderer implements TreeRendererStub {
    /**
     * Color of the vertical and horizontal connector lines.
     */
    private final Color LINE_COLOR = new Color(225, 225, 225);

    private final Color BORDER_COLOR = new Color(169, 168, 162);

    /**
     * Background of the selected row's cell area; its text is drawn in white.
     */
    private final Color SELECTION_BG_COLOR = new Color(49, 106, 197);

    @Override
    public void paintElement(Graphics g, BaseElement baseElement) {
        Tree tree = (Tree) baseElement;
        List nodeStrings = tree.getNodeStrings();
        // Counts every node string, including rows hidden under collapsed nodes.
        int rowCount = nodeStrings.size();//总行数
        int x = (int) tree.getX();
        int y = (int) tree.getY();
        int w = (int) tree.getWidth();
        int h = (int) tree.getHeight();
        Color color = g.getColor();
        Font oldFont = g.getFont();
        final Shape oldClip = g.getClip();
        final Shape clip = getIntersectClip(oldClip, new Rectangle(x, y, w, h));
        g.setClip(clip);
        Plot ownerPlot = tree.getOwnerPlot();
        /*保存全部绘制完后，此map键为按钮左上角坐标，值为按钮的图片*/
        Map collpseIconMap = new HashMap();
        String fontName = tree.getFontName();
        if(fontName==null){
            fontName= BaseLnf.getDefaultFontNameByPlot(tree.getOwnerPlot());
        }
        Font font = new Font(fontName, Font.PLAIN, (int) tree.getFontSize());
        g.setFont(font);
        int dy = y, dx = x;
        for (int rowNum = 0, itemNum = 0; rowNum < rowCount; rowNum++, itemNum++) {
            int rowHeight = tree.getActualRowHeight(rowNum);//当前行高
            String nodeString = (String) nodeStrings.get(rowNum);
            int indentCount = Tree.getIndentCount(nodeString);//缩进量
            // With text indent 16, indent level 2 and margin 3, this gives 32+13=45 px when root
            // handles are painted and 32 px otherwise.
            int indent = tree.getTextIndent() * indentCount + (tree.isPaintRootHandles() ? (tree.getTextIndent() - tree.getTextMargin()) : 0);//实际缩进像数
            String nodeText = Tree.getNodeText(nodeString);
            boolean hasChildren = tree.hasChildren(rowNum);//是否含有子节点
            boolean selected = (tree.getSelectedIndex() == rowNum);//是否选中
            List blocks = Tree.getTreeCellBlocks(nodeText);//本行级别所有cell块
            int imageWidth = 0;
            //显示节点图标
            if (tree.isPaintDefaultIcons()) {
                try {
                    Matcher matcher = ImageElement.IMAGE_ID_PATTERN.matcher((CharSequence) ((List) blocks.get(0)).get(0));
                    if (!matcher.matches()) {
                        ((List) blocks.get(0)).add(0, "[img99999999]");
                        imageWidth = 16;
                    } else {
                        ImageData imageData = (ownerPlot == null ? null : ownerPlot.getImages().get(Integer.valueOf(matcher.group(1))));
                        imageWidth = imageData.getDisplayWidth();
                    }
                } catch (Exception e) {
                }
            }
            Dimension lineSize = Tree.calculatePreferredCellSize(tree, blocks);
            // Centers the cell vertically in the row; for example, a row of 20 with content of 14
            // gives 3. The value is clamped at 0 so taller content starts at the row top.
            int deltah = (rowHeight - lineSize.height) / 2;
            if(deltah<0){
                deltah = 0;
            }
            //整行区域减去左边缩进后
            Rectangle clip2 = new Rectangle(dx + tree.getTextMargin() + indent - tree.getIconTextGap(), dy,
                    w - tree.getTextMargin() - indent + 2 * tree.getIconTextGap(), rowHeight);
            g.setClip(getIntersectClip(clip,clip2));
            // Fills one band per line of blocks, inset 2 px top and bottom. The first line starts
            // after the icon width; later lines start a gap left of the text. Every band uses the
            // whole cell width.
            if (selected) {
                g.setColor(SELECTION_BG_COLOR);
                int sdy = 0;
                for (int i = 0,n = blocks.size(); i < n; i++) {
                    List line = (List) blocks.get(i);
                    Dimension rowDim = Tree.calculatePreferredLineSize(tree,line);
                    if (i == 0) {//第一行要考虑节点图标区域
                        g.fillRect(dx + tree.getTextMargin() + indent + imageWidth + 1, dy + sdy + 2,
                                lineSize.width + tree.getIconTextGap() * 2 - 2, rowHeight - 4);
                    } else {
                        g.fillRect(dx + tree.getTextMargin() + indent - tree.getIconTextGap() + 1, dy + sdy + 2,
                                lineSize.width + tree.getIconTextGap() * 2 - 2, rowDim.height - 4);
                    }
                    sdy += rowDim.height;
                }
            }
            // sdy accumulates line heights inside the row; sdx restarts at the text start for
            // every line.
            int sdy = 0;
            for (Iterator iterator1 = blocks.iterator(); iterator1.hasNext();) {
                List line = (List) iterator1.next();
                int sdx = dx + tree.getTextMargin() + indent;
                int baseLen = line.size();
                Dimension rowDim = Tree.calculatePreferredLineSize(tree,line);
                for (int i = 0; i < baseLen; i++) {
                    String str = (String) line.get(i);
                    Matcher matcher1 = ImageElement.IMAGE_PATTERN.matcher(str);//判断此字符串是否是图片字符(图标字符)
                    Matcher matcher2 = ImageElement.IMAGE_ID_PATTERN.matcher(str);//判断是否为预置图标
                    Matcher matcher3 = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(str);//判断是否为内嵌组件
                    // Only the first block of a line can be an icon, and only when it matches both
                    // image patterns. Its numeric id is then looked up in the plot's images.
                    if (i == 0 && matcher1.matches() && matcher2.matches()) {//优先解析图标
                        ImageData imageData = ownerPlot == null ? null : ownerPlot.getImages().get(Integer.valueOf(matcher2.group(1)));
                        if (imageData != null) {
                            Image image = imageData.getDisplayImage();
                            int deltaY = (rowDim.height - imageData.getDisplayHeight()) / 2;
                            g.drawImage(image, sdx, dy + deltah + sdy + deltaY, null);
                            sdx += imageData.getDisplayWidth() + tree.getIconTextGap();
                        } else {//绘制默认图标
                            Image image = getImageIcon((hasChildren && !tree.getSpecifiedRowCollapse(rowNum).booleanValue()) ? "tree_folder_open.png" : "tree_folder_close.png").getImage();
                            //图标居中显示
                            g.drawImage(image, sdx, dy + deltah + (rowDim.height - image.getHeight(null)) / 2, null);
                            sdx += image.getWidth(null) + tree.getIconTextGap();
                        }
                    } else if (ownerPlot != null && matcher3.matches()) {//绘制内嵌的组件
                        String elementName = matcher3.group(2);
                        BaseElement element = ownerPlot.getElementById(elementName);
                        if (element != null) {
                            int eW = (int) element.getWidth();
                            int eH = (int) element.getHeight();
                            int deltaY = (rowDim.height - eH) / 2;
                            element.moveX(sdx);
                            element.moveY(dy + deltah + sdy + deltaY);
                            BaseRenderer renderer = BaseLnf.getLnfByName(ownerPlot.getLnfName()).getRenderer(element);
                            Graphics2D graphics2D = (Graphics2D) g;
                            Composite oComposite = graphics2D.getComposite();
                            if(!element.isVisible()){//不可见组件半透明显示
                                // The setting is a percentage, so 40 gives an alpha of 0.4; the
                                // composite is restored after painting.
                                AlphaComposite alphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Float.parseFloat(Settings.getProperties().getProperty("display.invisible.opacity"))/100);
                                graphics2D.setComposite(alphaComposite);
                            }
                            renderer.fillElementBackground(g, element);
                            renderer.paintElement(g, element);
                            graphics2D.setComposite(oComposite);
                            sdx += eW;
                        }
                    } else {
                        // Text is white on the selection, the disabled text color when the tree is
                        // disabled, and the tree's text color otherwise.
                        if (selected) {
                            g.setColor(Color.WHITE);
                        } else {
                            if (tree.getState() == MultiStateElement.STATE_DISABLED) {
                                g.setColor(WindowsXpLnf.getDisabledTextColor(tree.getTextColor()));
                            } else {
                                g.setColor(tree.getTextColor());
                            }
                        }
                        Rectangle rect = measureStringBounds(g, str).getBounds();
                        //文本居中显示
                        g.drawString(str, sdx, dy + deltah + sdy + ((rowDim.height - rect.getBounds().height) / 2) + (int) rect.getY());
                        sdx += rect.getWidth();
                    }
                }
                sdy += rowDim.height;
            }
            //恢复g
            g.setClip(clip);
            // Connectors are drawn for indent levels above 0, and also for level 0 when root
            // handles are painted.
            if (indentCount > (tree.isPaintRootHandles() ? -1 : 0)) {
                int deltaX = dx + tree.getTextMargin() + indent;
                //得到一个此层级一共占了多少像数高度
                int lineLen = (rowNum == 0 ? 0 : rowHeight / 2);
                for (int i = rowNum - 1; i >= 0 && Tree.getIndentCount((String) nodeStrings.get(i)) >= indentCount; i--) {
                    boolean rowCollapsed = !tree.isRowVisible(i);
                    lineLen += rowCollapsed ? 0 : (tree.getActualRowHeight(i) / (i == 0 ? 2 : 1));
                }
                // The vertical line sits half an indent left of the text; the horizontal stub runs
                // from it to 2 px before the text.
                int dx2 = deltaX - tree.getTextIndent() / 2, dy2 = dy + rowHeight / 2;
                if (tree.isPaintLines()) {
                    g.setColor(LINE_COLOR);
                    g.drawLine(dx2, dy2, dx2, dy2 - lineLen);
                    g.drawLine(dx2, dy2, dx2 + tree.getTextIndent() / 2 - 2, dy2);
                }
                // A plus shows for a collapsed node and a minus for an expanded one, placed 4 px
                // up and left of the line junction.
                if (hasChildren) {
                    Image handleIcon = getImageIcon(tree.getSpecifiedRowCollapse(rowNum).booleanValue() ? "tree_plus_icon.png" : "tree_minus_icon.png").getImage();
                    collpseIconMap.put(new Point(dx2 - 4, dy2 - 4), handleIcon);
                }
            }
            dy += rowHeight;
            //如果此节点为收缩状态，实际进行的是隐藏操作，所以其下级节点的绘制只有跳过
            if (tree.getSpecifiedRowCollapse(rowNum)) {
                int descendantsCount = tree.getTree2DModel().getDescendantsCountForRow(rowNum);
                rowNum += descendantsCount;
            }
        }
        //绘制节点按钮图片
        for (Iterator iterator = collpseIconMap.keySet().iterator(); iterator.hasNext();) {
            Point point = (Point) iterator.next();
            Image image = (Image) collpseIconMap.get(point);
            g.drawImage(image, point.x, point.y, null);
        }
        if (tree.isPaintBorder()) {//绘制边框
            if (tree.getState() == MultiStateElement.STATE_DISABLED) {
                g.setColor(WindowsXpLnf.getDisabledBorderColor(BORDER_COLOR));
            } else {
                g.setColor(BORDER_COLOR);
            }
            g.draw3DRect(x, y, w - 1, h - 1, false);
        }
        g.setFont(oldFont);
        g.setColor(color);
        //恢复g
        g.setClip(oldClip);
    }

    @Override
    public Dimension getThumbSize(BaseElement baseElement) {
        // Thumbnails always use a fixed 100x75 size, whatever the element's size.
        return new Dimension(100, 75);
    }

    @Override
    public void paintThumb(Graphics g, BaseElement element) {
        try {
            // A clone is resized and restyled so the thumbnail settings never touch the real
            // element; if cloning fails, the error is logged and nothing is drawn.
            Tree tempEle = (Tree) element.clone();
            Dimension thumbSize = getThumbSize(tempEle);
            tempEle.changeWidth(thumbSize.width);
            tempEle.changeHeight(thumbSize.height);
            tempEle.setRowHeight(15);
            tempEle.setTextIndent(15);
            tempEle.setFontSize(9);
            paintElement(g, tempEle);
        } catch (CloneNotSupportedException e) {
            LOG.error(e.getMessage(),e);
        }
    }

    @Override
    public void fillThumbBackground(Graphics g, BaseElement baseElement) {
        // The fixed thumbnail area is filled with white, regardless of the element's fill color or
        // opacity.
        int x = (int) baseElement.getX();
        int y = (int) baseElement.getY();
        Dimension thumbSize = getThumbSize(baseElement);//预览图background应该永远填充背景
        int pw = thumbSize.width;
        int ph = thumbSize.height;
        Color color = g.getColor();
        g.setColor(Color.WHITE);
        g.fillRect(x, y, pw, ph);
        g.setColor(color);
    }

    @Override
    public void fillElementBackground(Graphics g, BaseElement baseElement) {
        int opacity = baseElement.getFillOpacity();
        // A fill opacity of 0 or less skips the whole background.
        if (opacity > 0) {
            Tree tree = (Tree) baseElement;
            int x = (int) tree.getX();
            int y = (int) tree.getY();
            int w = (int) tree.getWidth();
            int h = (int) tree.getHeight();
            Shape oldClip = g.getClip();
            Shape clip = getIntersectClip(oldClip, new Rectangle(x, y, w, h));
            g.setClip(clip);
            Color oldColor = g.getColor();
            // A fill value that is not a Color falls back to gray, and the fill opacity becomes
            // its alpha.
            Color bg = (baseElement.getFillColor() instanceof Color) ? ((Color) baseElement.getFillColor()) : Color.gray;
            bg = new Color(bg.getRed(), bg.getGreen(), bg.getBlue(), opacity);
            int dy = 0;
            // The alternate stripe color comes from WindowsXpLnf using the same fill opacity.
            Color altBg = WindowsXpLnf.getAlternateRowBgColor(tree.getAlternateRowBgColor(),tree.getFillOpacity());
            boolean isAlt = false;
            // Stripes alternate starting with the base color and continue until their heights
            // cover the box height h, independent of the node count.
            for (int i = 0; dy < h; i++) {
                int rowHeight = tree.getActualRowHeight(i);
                if (isAlt) {//交互行背景填充
                    g.setColor(altBg);
                    g.fillRect(x, y + dy, w, rowHeight);
                } else {
                    g.setColor(bg);
                    g.fillRect(x, y + dy, w, rowHeight);
                }
                dy += rowHeight;
                isAlt = !isAlt;
                //如果此节点为收缩状态，实际进行的是隐藏操作，所以其下级节点的绘制只有跳过
                if (tree.getSpecifiedRowCollapse(i)) {
                    int descendantsCount = tree.getTree2DModel().getDescendantsCountForRow(i);
                    i += descendantsCount;
                }
            }
            g.setColor(oldColor);
            //恢复g
            g.setClip(oldClip);
        }
    }

    @Override
    public java.awt.Image getCollapseIconImage() {
        return getImageIcon("tree_minus_icon.png").getImage();
    }

    @Override
    public java.awt.Image getExpandIconImage() {
        return getImageIcon("tree_plus_icon.png").getImage();
    }

    @Override
    public java.awt.Image getFolderClosedImage() {
        return getImageIcon("tree_folder_close.png").getImage();
    }

    @Override
    public java.awt.Image getFolderOpenedImage() {
        return getImageIcon("tree_folder_open.png").getImage();
    }

    @Override
    public Image getTreeNodeImage() {
        return getImageIcon("tree_folder_close.png").getImage();
    }

    @Override
    public Color getDefaultAltRowBgColor() {
        return null;
    }

    @Override
    public Dimension getDefaultImageSize() {
        Icon imageIcon = getImageIcon("tree_folder_open.png");
        return new Dimension(imageIcon.getIconWidth(),imageIcon.getIconHeight());
    }
}
