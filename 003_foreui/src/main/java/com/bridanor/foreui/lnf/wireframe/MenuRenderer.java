/*
 * Paints a menu element in the wireframe style as a vertical stack of rows. It also paints a
 * fixed-size thumbnail of the menu and builds a small arrow image. paintElement saves the Graphics
 * colour, font and clip, then clips to the menu bounds and walks the item strings from top to
 * bottom. Separators draw a line and advance by a fixed height. Other rows get an optional
 * selection fill, an optional icon, a left text part, and a right part that is either a drawn
 * arrow or right-aligned text. A border is drawn last, and the saved state is restored so the
 * caller gets the Graphics back unchanged.
 */
package com.bridanor.foreui.lnf.wireframe;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Menu;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Transparency;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.List;

public class MenuRenderer extends BaseRenderer
{
	//overrides from IRenderer
	//---------------------------------------------------------
	public void paintElement(Graphics gAWT, BaseElement ele)
	{
		Menu menu = (Menu)ele;
		List items = menu.getItemStrings();
		int nItemCnt = items.size();
		int baseX = (int)menu.getX();
		int baseY = (int)menu.getY();
		int oWidth = (int)menu.getWidth();
        int oHeight = (int)menu.getHeight();
		int nSelIdx = menu.getSelectedIndex();

		Color original = gAWT.getColor();
		Font origFont = gAWT.getFont();
        Shape origClip = gAWT.getClip();
        // Intersecting with the caller's clip keeps row fills and text inside both the menu
        // rectangle and any region the caller already restricted; origClip is put back at the end.
        gAWT.setClip(getIntersectClip(origClip, new Rectangle(baseX, baseY, oWidth, oHeight)));

        //parse out font and font size
		String sFontName = menu.getFontName();
		// A menu without its own font name falls back to the default font of the plot that owns
		// it.
		if(sFontName == null) {
			sFontName = BaseLnf.getDefaultFontNameByPlot(menu.getOwnerPlot());
		}
		Font drawFont = new Font(sFontName, Font.PLAIN, (int)menu.getFontSize());
		gAWT.setFont(drawFont);

		int curX = baseX;
		int curY = baseY;
		int oItemHeight;
        Color separatorColor = Color.DARK_GRAY;
		for(int i = 0; i < nItemCnt; ++i) {
			// Row height is read for each row; separators instead advance by
			// Menu.SEPARATOR_HEIGHT, so the painted height depends on how many separators the list
			// holds.
			oItemHeight = menu.getRowHeight();
            String item = (String)items.get(i);
			// The line is inset 3 pixels on the left and 4 on the right, one pixel below the row
			// top; continue skips the selection fill, so a separator index never shows
			// highlighted.
			if(Menu.isSeparator(item) == true) {
                gAWT.setColor(separatorColor);
				gAWT.drawLine(baseX + 3, curY + 1, baseX + oWidth - 4, curY + 1);
                curY += Menu.SEPARATOR_HEIGHT;
				continue;
			}

			if(nSelIdx == i) {
                gAWT.setColor(SELECTED_ITEM_FILL_COLOR);
				gAWT.fillRect(baseX, curY, oWidth, oItemHeight);
			}

            item = Menu.getPureText(item);
			// The image is looked up from the raw list entry again, because item now holds only
			// the stripped text.
			ImageData imgData = menu.getImageDataFromText((String)items.get(i));
			gAWT.setColor(menu.getTextColor());

			//measure the text bounding rectangle size
            Rectangle2D itemTextExtend = measureStringBounds(gAWT, item);
			// When an icon exists, its width plus the icon-text gap is added: text 40 wide, icon
			// 16, gap 4 gives 60.
			Dimension fitSize = new Dimension((int)itemTextExtend.getWidth(), (int)itemTextExtend.getHeight());
			if(imgData != null) {
				fitSize.width += (imgData.getDisplayWidth() + menu.getIconTextGap());
			}

			//text align
			int startX, startY, img1DrawY;
			startX = curX + menu.getTextMargin();
			// Content starts one margin in unless it plus both margins overflows the row; then it
			// is centred and clamped. With width 50, content 60 and margin 5: 50 < 70, so startX =
			// curX - 5, which is clamped to curX.
			if(oWidth < (fitSize.width + menu.getTextMargin() * 2) ) {
				startX = curX + (oWidth - fitSize.width) / 2;
				if(startX < curX) {
					startX = curX;
				}
			}
			// startY is the top of the content box centred in the row; the bounds' y offset is
			// added later to reach the drawString baseline.
			startY = curY + (oItemHeight - fitSize.height) / 2;

            //paint image first; the text of part one is shifted by the image width
            int imgOffset = 0;
			if(imgData != null) {
                img1DrawY = curY + (oItemHeight - imgData.getDisplayHeight()) / 2;
                gAWT.drawImage(imgData.getDisplayImage(), startX, img1DrawY, null);
                imgOffset += imgData.getDisplayWidth();
				imgOffset += menu.getIconTextGap();
			}

			//draw text
            startY += (int)itemTextExtend.getY();
			// parts[0] is drawn after the icon; parts[1], when not null, goes against the right
			// edge.
			String[] parts = Menu.splitItemAsTwoParts(item);
			//part one
            gAWT.drawString(parts[0], startX + imgOffset, startY);

			///////////////////////////////////////
			//part two
			//////////////////////////////////////
            if(parts[1] != null) {
				//custom painted hint
                if (Menu.isExpandArrow(parts[1])) {
                    gAWT.setColor(separatorColor);
                    // The arrow tip sits as far from the right edge as the text starts from the
                    // left: baseX 100, width 200, startX 108 gives xStart 292.
                    int xStart = baseX + oWidth - (startX - baseX);
                    int yStart = curY + (menu.getRowHeight() / 2);
                    // Each arm is drawn twice, one pixel apart, so the chevron is two pixels
                    // thick.
                    gAWT.drawLine(xStart, yStart, xStart - 3, yStart - 3);
                    gAWT.drawLine(xStart, yStart, xStart - 3, yStart + 3);
                    xStart--;
                    gAWT.drawLine(xStart, yStart, xStart - 3, yStart - 3);
                    gAWT.drawLine(xStart, yStart, xStart - 3, yStart + 3);
                } else {
                    gAWT.setColor(menu.getTextColor());
                    itemTextExtend = measureStringBounds(gAWT, parts[1]);
                    // Right text ends at the same mirrored inset, so its start is the right edge
                    // minus its width and the left inset.
                    gAWT.drawString(parts[1], baseX + oWidth - (int) itemTextExtend.getWidth() - (startX - baseX), startY);
                }
			}
			curY += oItemHeight;
		}
		// The border is drawn after all rows so fills never cover it.
		gAWT.setColor(Color.DARK_GRAY);
        gAWT.drawRect(baseX, baseY, oWidth - 1, oHeight - 1);
        gAWT.setFont(origFont);
        gAWT.setColor(original);
        gAWT.setClip(origClip);
	}

    /**
     * Light grey selection fill, shared by both paint methods and the arrow image.
     */
    private static final Color SELECTED_ITEM_FILL_COLOR = new Color(0xd8, 0xd8, 0xd8);

	/**
	 * A throwaway 4x7 RGB image supplies a GraphicsConfiguration, which creates a translucent
	 * image of the same size; its Graphics is disposed right away. The unselected background stays
	 * transparent unless the fill opacity is above zero, and then the element's fill colour is
	 * used with that alpha.
	 */
	public BufferedImage createExpandArrowImage(BaseElement ele, boolean selected) {
		BufferedImage tempMem = new BufferedImage(4, 7, BufferedImage.TYPE_INT_RGB);
		Graphics2D tempG2D = tempMem.createGraphics();
		GraphicsConfiguration cfg = tempG2D.getDeviceConfiguration();
		BufferedImage decorateBufferImage = cfg.createCompatibleImage(4, 7, Transparency.TRANSLUCENT);
		tempG2D.dispose();

		Graphics2D bufferG2D = decorateBufferImage.createGraphics();
        if(selected == true) {
			bufferG2D.setColor(SELECTED_ITEM_FILL_COLOR);
			bufferG2D.fillRect(0, 0, 4, 7);
		} else {
			int opacity = ele.getFillOpacity();
			if (opacity > 0) {
				Color fillColor = getRealFillColor(ele, null);
				fillColor = new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), opacity);
				bufferG2D.setColor(fillColor);
				bufferG2D.fillRect(0, 0, 4, 7);
			}
		}

        // The chevron tip is at (3,3) with arms to (0,0) and (0,6), then repeated one pixel to the
        // left for thickness.
        int xStart = 3;
        int yStart = 3;
        bufferG2D.setColor(Color.DARK_GRAY);
        bufferG2D.drawLine(xStart, yStart, xStart - 3, yStart - 3);
        bufferG2D.drawLine(xStart, yStart, xStart - 3, yStart + 3);
        xStart--;
        bufferG2D.drawLine(xStart, yStart, xStart - 3, yStart - 3);
        bufferG2D.drawLine(xStart, yStart, xStart - 3, yStart + 3);
        bufferG2D.dispose();

		return decorateBufferImage;
	}

	//override parent
	//--------------------------------------------------------------------------
	public Dimension getThumbSize(BaseElement ele) {
		// The thumbnail size is fixed and does not depend on the element.
		return new Dimension(80, 45);
	}

	//draw menu
	private static final Font FONT_THUMB_TEXT = new Font(BaseLnf.getDefaultFontNameByPlot(null), Font.PLAIN, 9);
	public void paintThumb(Graphics gAWT, BaseElement ele)
	{
		Menu menu = (Menu)ele;
		List items = menu.getItemStrings();
		int nItemCnt = items.size();
		int baseX = (int)menu.getX();
		int baseY = (int)menu.getY();

		Dimension thumbSize = getThumbSize(ele);
		int oWidth = thumbSize.width;
        int oHeight = thumbSize.height;

		int oItemHeight;
		Color original = gAWT.getColor();
		Font origFont = gAWT.getFont();
        Shape origClip = gAWT.getClip();
        // Unlike paintElement, this replaces the caller's clip with the thumbnail rectangle
        // instead of intersecting with it.
        gAWT.setClip(new Rectangle(baseX, baseY, oWidth, oHeight));
		gAWT.setFont(FONT_THUMB_TEXT);

		int curX = baseX;
		int curY = baseY;
		for(int i = 0; i < nItemCnt; ++i) {
			// Rows are a fixed 15 pixels, so three rows fill the 45-pixel thumbnail and any
			// further rows are clipped.
			oItemHeight = 15;
			if(menu.getSelectedIndex() == i) {
                gAWT.setColor(SELECTED_ITEM_FILL_COLOR);
				gAWT.fillRect(baseX, curY, oWidth, oItemHeight);
			}
			gAWT.setColor(menu.getTextColor());

			String item = (String)items.get(i);
            Dimension fitSize = measureStringPixelSize(gAWT, item);

			//text align
			int startX, startY;
			// The margin is 5 pixels on each side, which is the 10 tested on the next line.
			startX = curX + 5;
			if(oWidth < (fitSize.width + 10)) {
				startX = curX + (oWidth - fitSize.width) / 2;
				if(startX < curX) {
					startX = curX;
				}
			}
			// The measured height is treated as lying above the baseline: height 11 in a 15 row
			// puts the baseline at curY + 13.
			startY = curY + (oItemHeight + fitSize.height) / 2;

			//draw text
			String[] parts = Menu.splitItemAsTwoParts(item);
			//part one
			gAWT.drawString(parts[0], startX, startY);

			///////////////////////////////////////
			//part two
			//////////////////////////////////////
            if(parts[1] != null) {
				Dimension partSize = measureStringPixelSize(gAWT, parts[1]);
                // The right part mirrors the left inset, as in paintElement.
                gAWT.drawString(parts[1], baseX + oWidth - partSize.width - (startX - baseX), startY);
            }
			curY += oItemHeight;
		}
		gAWT.setColor(Color.DARK_GRAY);
        gAWT.drawRect(baseX, baseY, oWidth - 1, oHeight - 1);
        gAWT.setFont(origFont);
        gAWT.setColor(original);
        gAWT.setClip(origClip);
	}
}
