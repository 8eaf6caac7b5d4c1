/*
 * Paints a tree control as a flat list of rows of fixed height, with a 100×75 thumbnail variant
 * and a row-striped background fill. Each node string carries an indent count, display text and
 * optional image. paintElement draws, for each row and in this order, the selection bar, the icon,
 * the text and the connecting lines. It collects the minus icons for expandable indented nodes in
 * a map and draws them only after all rows, so they sit on top of lines drawn for later rows.
 * Graphics color, font and clip are saved at the start and restored at the end.
 */
package com.bridanor.foreui.lnf.windows7;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 树控件渲染器
 */
public class TreeRenderer extends BaseRenderer {

	/**树分支节点之间的连线颜色*/
    private final Color LINE_COLOR = new Color(225, 225, 225);
	
    /** 边框颜色 */
    private final Color BORDER_COLOR = new Color(169, 168, 162);

    public void paintElement(Graphics g, BaseElement obj) {
        Tree tree = (Tree) obj;
        // Each entry encodes a node; Tree's static helpers extract the indent count, display text,
        // plain text and image from it.
        List nodeNames = tree.getNodeStrings();
        int cnt = nodeNames.size();
        int nodeX = (int) tree.getX();
        int nodeY = (int) tree.getY();
        int viewWidth = (int)tree.getWidth();
        int viewHeight = (int)tree.getHeight();
        Color originalColor = g.getColor();
        Font originalFont = g.getFont();
        Shape originalClip = g.getClip();
        g.setClip(getIntersectClip(originalClip, new Rectangle(nodeX, nodeY, viewWidth, viewHeight)));

        // Maps a drawing position to the minus icon drawn there; painted after the row loop so
        // later rows' lines cannot cover the icons.
        Map exclusionMap = new HashMap();
        int px = nodeX;

        String fontName = tree.getFontName();
        if (fontName == null) {
            fontName = Windows7Lnf.getDefaultFontName();
        }
        g.setFont(new Font(fontName, Font.PLAIN, (int) tree.getFontSize()));
        for (int i = 0; i < cnt; i++) {
            String nodeName = (String) nodeNames.get(i);
            int indentCount = Tree.getIndentCount(nodeName);
            int xAdd = tree.getTextIndent() * indentCount;
			String nodeTxt = Tree.getNodeText(nodeName);
			String pureText = Tree.getPureText(nodeTxt);
            ImageData imageData = tree.getImageDataFromText(nodeTxt);
            Rectangle2D strRect = measureStringBounds(g, pureText);
			Dimension size = new Dimension((int) strRect.getWidth(), (int) strRect.getHeight());

            boolean existChild = tree.hasChildren(i);
			boolean isSelect = (tree.getSelectedIndex() == i);
            // Row content width is text + indent + icon (image width, or 16 for the default icon)
            // + icon-text gap.
            size.width += xAdd;
            if (imageData != null) {
				size.width += imageData.getDisplayWidth();
			} else {
				size.width += 16;
			}
            size.width += tree.getIconTextGap();
			// If the content plus both margins does not fit, the row is centred and clamped at the
			// left edge. Example: view 100, content 120 gives nodeX-10, clamped to nodeX.
			px = nodeX + tree.getTextMargin();
			if (viewWidth < size.width + tree.getTextMargin() * 2) {
				px = nodeX + (viewWidth - size.width) / 2;
				if (px < nodeX) {
                    px = nodeX;
                }
			}
            
            //先绘制节点选中状态的效果
            if (isSelect) {
            	Image image = getImageIcon("tree_selection.png").getImage();
				int imageH = tree.getRowHeight() - 3;
				// The selection bar starts 2 px below the row top and is three pixels shorter than
				// the row; tree.getY()+i*rowHeight matches nodeY for row i. It is drawn first so
				// the icon and text paint over it.
				int y1 = (int) tree.getY() + 2 + i * tree.getRowHeight();
				int y2 = y1 + imageH;
				Insets insets = new Insets(2, 2, 2, 2);
				drawImageWith9Grids(g, image, nodeX + 2, y1, nodeX + viewWidth - 2, y2,
						insets, true);
            }
            
            int imageWidth = 0;
            // The indent is added after the centring decision, so px now marks where the icon
            // starts.
            px += xAdd;
			if (imageData != null) {
				g.drawImage(imageData.getDisplayImage(), px, nodeY + (tree.getRowHeight() - imageData.getDisplayHeight()) / 2, null);
				imageWidth = imageWidth + imageData.getDisplayWidth() + tree.getIconTextGap();
			} else {
				//没有自定义的图片数据，则绘制默认的树节点的图标
				String imageName = "tree_folder_" + (existChild ? "open" : "close") + ".png";
				g.drawImage(getImageIcon(imageName).getImage(), px, nodeY + (tree.getRowHeight() - 16) / 2, null);
				imageWidth = imageWidth + 16 + tree.getIconTextGap();
			}
			// Vertically centres the measured text within the current row and applies the bounds'
			// y offset for drawString.
			int py = nodeY + (tree.getRowHeight() - size.height) / 2 + (int)strRect.getY();
            if (tree.getState() == 64) {
					g.setColor(Windows7Lnf.getDisabledTextColor(tree.getTextColor()));
            } else {
            	g.setColor(tree.getTextColor());
            }
            g.drawString(pureText, px + imageWidth, py);
            if (indentCount > 0) {
            	int lineYAdd = tree.getRowHeight() / 2;
            	// Walks upward past rows at least as deep, one row height each, stopping at the
            	// first shallower node. Example: rowHeight 20 and rows 2 and 1 deeper-or-equal
            	// gives 10+20+20=50, so the line from row 3's centre ends at the bottom of row 0.
            	for(int j = i - 1; j >= 0; j--) {
            		String nn = (String) nodeNames.get(j);
            		if (Tree.getIndentCount(nn) >= indentCount) {
            			lineYAdd += tree.getRowHeight();
            		} else {
            			break;
            		}
            	}
            	//在缩进处绘制分支节点之间的连接线：竖线向上延伸到上方第一个缩进更小的节点，再画一段横线连到当前节点
            	int x1 = px - tree.getTextIndent() / 2;
            	int y1 = nodeY + tree.getRowHeight() / 2;
            	if (tree.isPaintLines()) {
            		g.setColor(LINE_COLOR);
            		g.drawLine(x1, y1,  x1, y1 - lineYAdd);
            		g.drawLine(x1, y1, x1 + tree.getTextIndent() / 2 - 2, y1);
            	}
            	if (existChild) {
            		Image image = getImageIcon("tree_minus_icon.png").getImage();
            		// The minus icon is centred on the line junction; the 4 px offset assumes an 8
            		// px icon.
            		exclusionMap.put(new Point(x1 - 4, y1 - 4), image);
            	}
            }
            nodeY += tree.getRowHeight();
        }
		for (Iterator iterator = exclusionMap.keySet().iterator(); iterator.hasNext(); ) {
			Point p = (Point) iterator.next();
			g.drawImage((Image) exclusionMap.get(p), p.x, p.y, null);
		}
		
        if (tree.isPaintBorder()) {
				if (tree.getState() == 64) {
						g.setColor(Windows7Lnf.getDisabledBorderColor(BORDER_COLOR));
				} else {
					g.setColor(BORDER_COLOR);
				}
				g.drawRect(nodeX, (int) tree.getY(), (int) (viewWidth - 1), (int) (viewHeight - 1));
            }
            // Restores the font, color and clip saved at the start, so callers see the Graphics
            // unchanged.
            g.setFont(originalFont);
            g.setColor(originalColor);
            g.setClip(originalClip);
    }

    /**
     * Thumbnails are a fixed 100×75 regardless of the element.
     */
    public Dimension getThumbSize(BaseElement obj) {
        return new Dimension(100, 75);
    }

    public void paintThumb(Graphics g, BaseElement obj) {
        try {
            // A clone is resized and given fixed row height, indent and font size, so the real
            // element is never altered. If cloning fails, the error is logged and nothing is
            // drawn.
            Tree tempPlot = (Tree) obj.clone();
            Dimension size = getThumbSize(tempPlot);
            tempPlot.changeWidth((int) size.getWidth());
            tempPlot.changeHeight((int) size.getHeight());
            tempPlot.setRowHeight(19);
            tempPlot.setTextIndent(15);
            tempPlot.setFontSize(9);
            paintElement(g, tempPlot);
        } catch (CloneNotSupportedException ex) {
            LOG.error(ex.getMessage(), ex);
        }
    }

    /**
     * Fills the thumbnail area with white at the element's position, using the fixed thumbnail
     * size rather than the element size.
     */
    public void fillThumbBackground(Graphics g, BaseElement obj) {
        int nodeX = (int) obj.getX();
        int nodeY = (int) obj.getY();
		Dimension size = getThumbSize(obj);
        int viewWidth = size.width;
        int viewHeight = size.height;
        Color originalColor = g.getColor();
        g.setColor(Color.WHITE);
        g.fillRect(nodeX, nodeY, viewWidth, viewHeight);
        g.setColor(originalColor);
    }
    
    /**
	 * 将树控件背景按行填充为斑马纹效果
	 */
    public void fillElementBackground(Graphics g, BaseElement obj) {
    		int opacity = obj.getFillOpacity();
			//只有填充背景颜色的时候才会填充
            if (opacity > 0) {
            		Tree tree = (Tree) obj;
                    int nodeX = (int) tree.getX();
                    int nodeY = (int) tree.getY();
                    int viewWidth = (int)tree.getWidth();
                    int viewHeight = (int)tree.getHeight();
                    Shape originalClip = g.getClip();
                    g.setClip(getIntersectClip(originalClip, new Rectangle(nodeX, nodeY, viewWidth, viewHeight)));
                    Color originalColor = g.getColor();
                    Color bkColor = obj.getFillColor();
                    // Fill opacity becomes the alpha channel of the base color.
                    bkColor = new Color(bkColor.getRed(), bkColor.getGreen(), bkColor.getBlue(), opacity);
                    int totalHeight = 0;
                    int cnt = 0;
                    Color bgColor = Windows7Lnf.getAlternateRowBgColor(tree.getAlternateRowBgColor(), tree.getFillOpacity());
        			//背景填充为纹理效果
        			while (totalHeight < viewHeight) {
        				// Even rows (0, 2, …) use the fill color and odd rows use the alternate
        				// color. Example: height 50 and rowHeight 20 fill rows at 0, 20 and 40;
        				// the clip cuts the third row off at 50.
        				if (cnt % 2 == 1) {
        					g.setColor(bgColor);
        					g.fillRect(nodeX, nodeY + totalHeight, viewWidth, tree.getRowHeight());
        				} else {
        					g.setColor(bkColor);
        					g.fillRect(nodeX, nodeY + totalHeight, viewWidth, tree.getRowHeight());
        				}
        				totalHeight += tree.getRowHeight();
        				cnt++;
        			}
           		g.setColor(originalColor);
        		g.setClip(originalClip);
            }

    }
}
