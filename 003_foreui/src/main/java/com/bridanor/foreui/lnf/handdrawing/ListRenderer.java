/*
 * Paints a list as stacked rows of equal height starting at the top of the element. Each row has
 * an optional icon and text, the selected row gets a selection image behind it, and a border can
 * be drawn around the whole list. Background striping is done separately in fillElementBackground,
 * which alternates the fill color with an alternate row color. Both methods clip to the element,
 * so rows past the bottom are cut off, and both restore the clip and color when done. The
 * thumbnail paints a resized clone.
 */
package com.bridanor.foreui.lnf.handdrawing;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.List;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class ListRenderer extends BaseRenderer {

    @Override
    public void paintElement(Graphics g, BaseElement element) {
        List list = (List) element;
        java.util.List allText = list.getListStrings();
		// One row is drawn per entry; an empty list draws only the border.
		int maxRow = allText.size();
        int x = (int) list.getX();
        int y = (int) list.getY();
        int w = (int) list.getWidth();
        int h = (int) list.getHeight();
        Color originColor = g.getColor();
        Font originFont = g.getFont();
        Shape originClip = g.getClip();
        //设置裁切
        Rectangle elementShape = new Rectangle(x, y, w, h);
        g.setClip(getIntersectClip(originClip, elementShape));
        if (list.isPaintBorder()) {
            drawImageWith9Grids(g, 
            		list.getState() == MultiStateElement.STATE_DISABLED ? getImageIcon("rect_disabled.png").getImage() : getImageIcon("rect.png").getImage(), 
            		x, y, x + w - 1, y + h - 1, new Insets(5, 5, 5, 5), true);
        }
        String textFontName = list.getFontName();
        if (textFontName == null) {
        	textFontName = BaseLnf.getDefaultFontNameByPlot(list.getOwnerPlot());
        }
        g.setFont(new Font(textFontName, Font.PLAIN, (int) list.getFontSize()));
        int ry = y;
        int rx = x;
        for (int i = 0; i < maxRow; i++) {
            // Compared row by row, so at most one row gets the selection image; a selected index
            // outside the entries shows none.
            boolean isSelectedItem = (list.getSelectedIndex() == i ? true : false);
            if (isSelectedItem) {
                // The selection image is inset 4 on the left, 3 on the right and 5 from the row
                // top, and it ends 2 pixels above the next row.
                drawImageWith9Grids(
                		g, getImageIcon("selection.png").getImage(), 
                		rx + 4, ry + 5, rx + w - 3, ry - 2 + list.getRowHeight(), 
                		new Insets(3, 3, 3, 3), true);
            }
            g.setColor(list.getTextColor());
            // Disabled is tested by equality, so the gray color applies only when the state is
            // exactly disabled.
            if (list.getState() == MultiStateElement.STATE_DISABLED) {
            	g.setColor(HandDrawingLnf.getDisabledTextColor(list.getTextColor()));
            }
            String fullText = (String) allText.get(i);
            String text = List.getPureText(fullText);
            ImageData id = list.getImageDataFromText(fullText);
            Rectangle2D textSize = measureStringBounds(g, text);
            Dimension size = new Dimension((int) textSize.getWidth(), (int) textSize.getHeight());
            // The icon and its gap count toward the width used for alignment, so icon and text are
            // placed as one block.
            if (id != null) size.width += id.getDisplayWidth() + list.getIconTextGap();
            int textX = rx + list.getTextMargin();
            // The block normally starts at the text margin; when it doesn't fit with margins on
            // both sides it is centered, but never left of the row. For example, w 60, width 70
            // and margin 5 give 60 < 80, so the start is rx-5, clamped to rx.
            if (w < (size.width + list.getTextMargin() * 2)) {
            	textX = rx + (w - size.width) / 2;
            	if (textX < rx) {
            		textX = rx;
            	}
            }
            if (id != null) {
            	g.drawImage(id.getDisplayImage(), textX, ry + (list.getRowHeight() - id.getDisplayHeight()) / 2, null);
            	// The text follows the icon by the icon's width plus the gap.
            	textX += id.getDisplayWidth() + list.getIconTextGap();
            }
            g.drawString(text, textX, ry + (list.getRowHeight() - size.height) / 2 + (int) textSize.getY());
            // Rows keep advancing even below h; the clip hides them.
            ry += list.getRowHeight();
        }
        g.setFont(originFont);
        g.setColor(originColor);
        g.setClip(originClip);
    }

    @Override
    public Dimension getThumbSize(BaseElement element) {
        return new Dimension(60, 45);
    }

    @Override
    public void paintThumb(Graphics g, BaseElement element) {
        try {
            List list = (List) element.clone();
            // The clone is resized to 60 by 45 with 15-pixel rows, which fits three rows, and uses
            // 9-point text.
            Dimension size = getThumbSize(list);
            list.changeWidth(size.width);
            list.changeHeight(size.height);
            list.setRowHeight(15);
            list.setFontSize(9f);
            paintElement(g, list);
        } catch (CloneNotSupportedException e) {
            LOG.error(e.getMessage(), e);
        }
    }

    @Override
    public void fillElementBackground(Graphics g, BaseElement element) {
        int opacity = element.getFillOpacity();
        if (opacity > 0) {
            List list = (List) element;
            int x = (int) list.getX();
            int y = (int) list.getY();
            int w = (int) list.getWidth();
            int h = (int) list.getHeight();
            Shape originClip = g.getClip();
            Rectangle elementShape = new Rectangle(x, y, w, h);
            g.setClip(getIntersectClip(originClip, elementShape));
            Color originColor = g.getColor();
            Color c = element.getFillColor() instanceof Color ? (Color) element.getFillColor() : Color.gray;
            Color bgColorAlternate = new Color(c.getRed(), c.getGreen(), c.getBlue(), opacity);
            //必须明白 ry 是相对的
            int ry = 0;
            int rowCounter = 0;
            Color alternateRowBgColor = HandDrawingLnf.getAlternateRowBgColor(
            		list.getAlternateRowBgColor(), list.getFillOpacity());
            // Stripes are added until the relative offset reaches h, so the last one may start
            // near the bottom and then be trimmed.
            while (ry < h) {
                int topHeightOffset = 0;
                int bottomHeightOffset = 0;
                // The first stripe starts 2 pixels down, matching the 2-pixel horizontal inset.
                if (rowCounter == 0) {
                	topHeightOffset = 2;
                }
                // The last stripe is cut to end 2 pixels above the bottom. With h 50 and row
                // height 15, the stripe at ry 45 gets an offset of 12, leaving a 3-pixel stripe
                // that ends at y+48.
                if (ry + list.getRowHeight() >= h) {
                	bottomHeightOffset = ry + list.getRowHeight() - h + 2;
                }
				if (rowCounter % 2 == 1) { // 仅奇数行 0 1 2 3的奇次为1,3
                    g.setColor(alternateRowBgColor);
                    g.fillRect(x + 2, y + ry + topHeightOffset, w - 4, list.getRowHeight() - topHeightOffset - bottomHeightOffset);
                } else {
                    // Even rows (0, 2, ...) use the fill color at the element's opacity.
                    g.setColor(bgColorAlternate);
                    g.fillRect(x + 2, y + ry + topHeightOffset, w - 4, list.getRowHeight() - topHeightOffset - bottomHeightOffset);
                }
                ry += list.getRowHeight();
                rowCounter++;
            }
            g.setColor(originColor);
            g.setClip(originClip);
        }
    }

}
