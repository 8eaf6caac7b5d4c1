/*
 * Paints a tab control whose tab titles are stacked vertically in a column on the left (place mode
 * 0) or right (place mode 1), beside a bordered content area. fillElementBackground fills the
 * content area and the selected tab cell with the fill color. paintElement then draws unselected
 * tabs from a nine-grid image, the selected tab as a border only, each title's optional icon and
 * text, and the content border. Clip regions hide the edges between the selected tab and the
 * content, so the two read as one shape. Thumbnail methods paint a resized clone with fixed font
 * size and margin at 100×75.
 */
package com.bridanor.foreui.lnf.windows7;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.VerticalTabs;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * 纵向页面选项卡控件渲染器
 */
public class VerticalTabsRenderer extends BaseRenderer {

	/** 边框颜色 */
	private static final Color BORDER_COLOR = new Color(137, 140, 149);
	
	public void paintElement(Graphics g, BaseElement obj) {
		VerticalTabs verticalTabs = (VerticalTabs) obj;
        int nodeX = (int) verticalTabs.getX();
        int nodeY = (int) verticalTabs.getY();
        // The minus-one width and height make viewWidth and viewHeight the inclusive right and
        // bottom coordinates used by drawRect.
        int viewWidth = (int)verticalTabs.getWidth() - 1;
        int viewHeight = (int)verticalTabs.getHeight() - 1;
        String[] tabTitles = verticalTabs.getTabTitles().toArray(new String[0]);

        int cnt = tabTitles.length;
		int tabIndex = verticalTabs.getSelectedIndex();
		// An out-of-range selection falls back to the first tab, or to -1 when there are no tabs,
		// so nothing shows as selected.
		if (tabIndex < 0 || tabIndex >= cnt) {
            tabIndex = (cnt == 0) ? -1 : 0;
        }
        Color originalColor = g.getColor();
        Font originalFont = g.getFont();
        String fontName = verticalTabs.getFontName();
		if (fontName == null) {
			fontName = Windows7Lnf.getDefaultFontName();
		}
		int titleHeight = verticalTabs.getTitleHeight();
		int titleWidth = verticalTabs.getTitleWidth();
		g.setFont(new Font(fontName, Font.PLAIN, (int) verticalTabs.getFontSize()));

        Shape originalClip = g.getClip();
		// 放置模式 0 为选项卡在左侧，1 为选项卡在右侧
		if (verticalTabs.getPlaceMode() == 0) {
	        // Tab drawing is clipped to the title column; tabs that extend below the element are
	        // cut off.
	        g.setClip(getIntersectClip(originalClip, new Rectangle(nodeX, nodeY, titleWidth, viewHeight)));
			int totalHeight = 0;
			for (int i = 0; i < cnt; i++) {
				int titleXOffset = verticalTabs.getTabMargin();
				ImageData imageData = verticalTabs.getImageDataFromText(tabTitles[i]);
				String pureText = VerticalTabs.getPureText(tabTitles[i]);
				Rectangle2D strRect = measureStringBounds(g, pureText);
				Dimension size = new Dimension((int) strRect.getWidth(), (int) strRect.getHeight());
				int nodeYOffset = 0;
				int selectWidth = titleWidth;
				if (i == tabIndex) {
					//选中状态的页面选项卡只绘制边框
					g.setColor(BORDER_COLOR);
					// The rectangle is one pixel wider than the column; the clip hides its right
					// edge, leaving the selected tab open toward the content.
					g.drawRect(nodeX, nodeY + nodeYOffset + totalHeight, selectWidth + 1, titleHeight);
				} else {
					Image image = getImageIcon("tabs_tab_bg.png").getImage();
					Insets insets = new Insets(5, 5, 5, 5);
					// Unselected tabs are drawn from a nine-grid image inset 2 px from the left
					// edge, with their right edge at the column boundary.
					drawImageWith9Grids(g, image, nodeX + 2, nodeY + nodeYOffset + totalHeight, nodeX + nodeYOffset + selectWidth, nodeY + totalHeight + nodeYOffset + titleHeight,
							insets, true);
				}
	            if (verticalTabs.getState() == 64) {
						g.setColor(Windows7Lnf.getDisabledTextColor(verticalTabs.getTextColor()));
	            } else {
	            	g.setColor(verticalTabs.getTextColor());
	            }
				if (imageData != null) {
					g.drawImage(imageData.getDisplayImage(), nodeX + titleXOffset, nodeY + nodeYOffset  + (verticalTabs.getTitleHeight() - imageData.getDisplayHeight()) / 2 + totalHeight, null);
					// When an icon is present, the text moves right past the icon and the
					// icon-text gap.
					titleXOffset = titleXOffset + imageData.getDisplayWidth() + verticalTabs.getIconTextGap();
				}
				// The text is vertically centred in the tab cell and shifted down by the heights
				// of the tabs above it.
				g.drawString(pureText, nodeX + titleXOffset, nodeY + nodeYOffset + (titleHeight - size.height) / 2 + (int)strRect.getY() + totalHeight);
				totalHeight = totalHeight + titleHeight;
			}
			// Clipped to the content area, so the left edge of this border, one pixel inside the
			// tab column, is hidden beside the tabs.
			g.setClip(getIntersectClip(originalClip, new Rectangle(nodeX + titleWidth, nodeY, viewWidth - titleWidth + 1, viewHeight + 1)));
			g.setColor(BORDER_COLOR);
			g.drawRect(nodeX + titleWidth - 1, nodeY, viewWidth - titleWidth + 1, viewHeight);
			g.setClip(originalClip);
			//画内容区域的边框线
			g.drawLine(nodeX + titleWidth - 1, nodeY + totalHeight, nodeX + titleWidth - 1, nodeY + viewHeight);
		} else if (verticalTabs.getPlaceMode() == 1) {
	        // The right-hand column starts at viewWidth-titleWidth and is clipped one pixel wider,
	        // to include the inclusive right edge.
	        g.setClip(getIntersectClip(originalClip, new Rectangle(nodeX + viewWidth - titleWidth, nodeY, titleWidth + 1, viewHeight)));
			int totalHeight = 0;
			for (int i = 0; i < cnt; i++) {
				int titleXOffset = verticalTabs.getTabMargin();
				ImageData imageData = verticalTabs.getImageDataFromText(tabTitles[i]);
				String pureText = VerticalTabs.getPureText(tabTitles[i]);
				Rectangle2D strRect = measureStringBounds(g, pureText);
				Dimension size = new Dimension((int) strRect.getWidth(), (int) strRect.getHeight());
				int nodeYOffset = 0;
				int selectWidth = titleWidth;
				if (i == tabIndex) {
					//选中状态的页面选项卡只绘制边框
					g.setColor(BORDER_COLOR);
					// The mirrored selection rectangle starts one pixel left of the column, so the
					// clip hides its left edge.
					g.drawRect(nodeX + viewWidth - selectWidth - 1, nodeY + nodeYOffset + totalHeight, selectWidth + 1, titleHeight);
				} else {
					Image image = getImageIcon("tabs_tab_bg.png").getImage();
					Insets insets = new Insets(5, 5, 5, 5);
					drawImageWith9Grids(g, image, nodeX + viewWidth - selectWidth, nodeY + nodeYOffset + totalHeight, nodeX + viewWidth - 1, nodeY + totalHeight + nodeYOffset + titleHeight,
							insets, true);
				}
	            if (verticalTabs.getState() == 64) {
						g.setColor(Windows7Lnf.getDisabledTextColor(verticalTabs.getTextColor()));
	            } else {
	            	g.setColor(verticalTabs.getTextColor());
	            }
				if (imageData != null) {
					// The icon and text are right-aligned, with the icon outermost. Example: nodeX
					// 0, viewWidth 199, margin 5, icon 16, gap 4, text 40 put the icon at x 178
					// and the text at 199-25-40=134.
					g.drawImage(imageData.getDisplayImage(), nodeX + viewWidth - titleXOffset - imageData.getDisplayWidth(), nodeY + nodeYOffset  + (verticalTabs.getTitleHeight() - imageData.getDisplayHeight()) / 2 + totalHeight, null);
					titleXOffset = titleXOffset + imageData.getDisplayWidth() + verticalTabs.getIconTextGap();
				}
				g.drawString(pureText, nodeX + viewWidth - titleXOffset - size.width, nodeY + nodeYOffset + (titleHeight - size.height) / 2 + (int)strRect.getY() + totalHeight);
				totalHeight = totalHeight + titleHeight;
			}

			// Clipped to the content area, which hides this border's right edge where it meets the
			// tab column.
			g.setClip(getIntersectClip(originalClip, new Rectangle(nodeX, nodeY, viewWidth - titleWidth, viewHeight + 1)));
			g.setColor(BORDER_COLOR);
			g.drawRect(nodeX, nodeY, viewWidth - titleWidth + 1, viewHeight);
			g.setClip(originalClip);
			//画内容区域的边框线
			g.drawLine(nodeX + viewWidth - titleWidth, nodeY + totalHeight, nodeX + viewWidth - titleWidth, nodeY + viewHeight);
		}
        
        
        // Each branch restores the clip itself. Other place modes draw nothing and change only the
        // font, which is restored here.
        g.setFont(originalFont);
        g.setColor(originalColor);
	}
	
    /**
     * Thumbnails are a fixed 100×75 regardless of the element.
     */
    public Dimension getThumbSize(BaseElement obj) {
        return new Dimension(100, 75);
    }
	
	public void paintThumb(Graphics g, BaseElement obj) {
		try {
			// Font size and tab margin are fixed before resizing, so the thumbnail layout depends
			// only on the clone's titles and title sizes.
			VerticalTabs tempPlot = (VerticalTabs) obj.clone();
			
			//先固定好一部分属性再绘制缩略图
			tempPlot.setFontSize(8);
			tempPlot.setTabMargin(5);
			
            Dimension size = getThumbSize(tempPlot);
            tempPlot.changeWidth((int) size.getWidth());
            tempPlot.changeHeight((int) size.getHeight());
            
            int titleWidth = tempPlot.getTitleWidth();
            // Fills the content area with the graphics' current color before painting. The
            // coordinates are measured from the graphics origin, not the element position, and
            // leave 2 px at the right and bottom.
            g.fillRect(titleWidth, 0, size.width - titleWidth - 2, size.height - 2);

            paintElement(g, tempPlot);
        } catch (CloneNotSupportedException ex) {
            LOG.error(ex.getMessage(), ex);
        }
	}
	
    /**
	 * 填充内容区域和选中页面选项卡的背景
	 */
    public void fillElementBackground(Graphics g, BaseElement obj) {
    		int opacity = obj.getFillOpacity();
            if (opacity > 0) {
                    VerticalTabs verticalTabs = (VerticalTabs) obj;
                    int nodeX = (int) verticalTabs.getX();
                    int nodeY = (int) verticalTabs.getY();
                    int viewWidth = (int)verticalTabs.getWidth();
                    int viewHeight = (int)verticalTabs.getHeight();
            		int titleHeight = verticalTabs.getTitleHeight();
            		int titleWidth = verticalTabs.getTitleWidth();
            		String[] tabTitles = verticalTabs.getTabTitles().toArray(new String[0]);
            		int cnt = tabTitles.length;
            		int selectedIndex = verticalTabs.getSelectedIndex();
                    Color originalColor = g.getColor();
                    Color bkColor = obj.getFillColor();
                    // The fill opacity becomes the alpha channel. Any place mode other than 0
                    // fills the content on the left, as for the right-hand tab column.
                    g.setColor(new Color(bkColor.getRed(), bkColor.getGreen(), bkColor.getBlue(), opacity));
                	if (verticalTabs.getPlaceMode() == 0) {
	                	g.fillRect(nodeX + titleWidth, nodeY, viewWidth - titleWidth, viewHeight);
                	} else {
                		g.fillRect(nodeX, nodeY, viewWidth - titleWidth, viewHeight);
                	}
                    int totalHeight = 0;
                    Font originalFont = g.getFont();
                    String fontName = verticalTabs.getFontName();
            		if (fontName == null) {
            			fontName = Windows7Lnf.getDefaultFontName();
            		}
            		g.setFont(new Font(fontName, Font.PLAIN, (int) verticalTabs.getFontSize()));
                    // Finds the selected tab's top by summing the heights of the tabs above it,
                    // then fills only that cell. Unlike paintElement, the index is not clamped
                    // here, so an out-of-range selection fills no tab.
                    for(int i = 0; i < cnt; i++) {
                    	if (i == selectedIndex) {
                    		if (verticalTabs.getPlaceMode() == 0) {
                    			g.fillRect(nodeX, nodeY + totalHeight, titleWidth, titleHeight);
                    		} else {
                    			g.fillRect(nodeX + viewWidth - titleWidth, nodeY + totalHeight, titleWidth, titleHeight);
                    		}
                    		break;
                    	}
                    	totalHeight += titleHeight;
                    }
                    g.setFont(originalFont);
       		      	g.setColor(originalColor);
            }

	}
	
	public void fillThumbBackground(Graphics g, BaseElement obj) {
		try {
			VerticalTabs tempPlot = (VerticalTabs) obj.clone();
			
            Dimension size = getThumbSize(tempPlot);
            tempPlot.changeWidth((int) size.getWidth());
            tempPlot.changeHeight((int) size.getHeight());
            tempPlot.setFontSize(8);
            tempPlot.setTabMargin(5);
            // The clone is given an opaque white fill so the normal background routine paints the
            // thumbnail. If cloning fails, nothing is filled.
            tempPlot.setFillColor(Color.WHITE);
            tempPlot.setFillOpacity(255);

            fillElementBackground(g, tempPlot);
        } catch (CloneNotSupportedException ex) {
        }
	}
}
