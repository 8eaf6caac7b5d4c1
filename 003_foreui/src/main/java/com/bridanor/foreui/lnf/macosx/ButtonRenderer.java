/*
 * Paints a button in the Mac OS X look: it chooses a nine-grid background by state, builds the
 * font from the bold, italic and underline flags, then lays out the optional text and icon inside
 * the bounds. Icon placement 2 and above stacks icon and text vertically, with 2 putting the icon
 * on top; lower values put them in a row, with 0 putting the icon first. Horizontal alignment -1,
 * 0 and 1 positions the combined content box using the content margin. Colour, font and clip are
 * saved first and restored last, and fillElementBackground paints nothing.
 */
package com.bridanor.foreui.lnf.macosx;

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
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.TextAttribute;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

public class ButtonRenderer extends BaseRenderer {

	public ButtonRenderer() {
	}

	@Override
	public void paintElement(Graphics g, BaseElement element) {
		Button button = (Button)element;
		int x = (int)button.getX();
		int y = (int)button.getY();
		int width = (int)button.getWidth();
		int height = (int)button.getHeight();
		
		Color oldColor = g.getColor();
		Font oldFont = g.getFont();
		Shape oldClip = g.getClip();
		
		// The clip is one pixel larger than the size because the background below is drawn to x +
		// width and y + height.
		g.setClip(getIntersectClip(oldClip, new Rectangle(x, y, width + 1, height + 1)));
		
		Image image = null;
		
		String imageFile = null;
		
		// Normal and hovering share one background image; pressed and disabled each have their
		// own.
		switch(button.getState()) {
		case MultiStateElement.STATE_NORMAL:
		case MultiStateElement.STATE_HOVERING:
			imageFile = "button_bg.png";
			break;
		case MultiStateElement.STATE_SELECTED:  // pressed
			imageFile = "button_bg_pressed.png";
			break;
		case MultiStateElement.STATE_DISABLED:  // disabled
			imageFile = "button_bg_disabled.png";
			break;
		}
		
		image = getImageIcon(imageFile).getImage();
		
		drawImageWith9Grids(g, image, x, y, x + width, y + height, 
				new Insets(10, 10, 11, 10), true);
		
		// Style bits are ORed together; with neither flag set the style stays 0, which is
		// Font.PLAIN.
		int style = 0;
		
		if(button.isBold()) {
			style |= Font.BOLD;
		}
		if(button.isItalic()) {
			style |= Font.ITALIC;
		}
		
		String fontName = button.getFontName();
		if(fontName == null) {
			fontName = BaseLnf.getDefaultFontNameByPlot(button.getOwnerPlot());
		}
		
		Font font = new Font(fontName, style, (int)button.getFontSize());
		// Underline is added as a text attribute on a derived font; the same flag also chooses the
		// drawing call further down.
		if(button.isUnderline()) {
			Map map = new HashMap();
			map.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
			font = font.deriveFont(map);
		}
		g.setFont(font);
		
		String text = button.getPureText();
		
		ImageData iconImageData = button.getImageData(null);
		
		// With empty text and no icon only the background is painted. Empty text leaves textSize
		// at 0x0 and yShift at 0, so only the icon counts in the layout.
		if(text.length() > 0 || iconImageData != null) {
			int margin = button.getContentMargin();
			Dimension textSize = new Dimension(0, 0);
			int yShift = 0;
			if(text.length() > 0) {
				Rectangle2D bounds = measureStringBounds(g, text);
				
				textSize.width = (int)bounds.getWidth();
				textSize.height = (int)bounds.getHeight();
				yShift = (int)bounds.getY();
			}
			
			int contentWidth = textSize.width;
			int contentHeight = textSize.height;
			
			// Stacked content box: its width is the wider of text and icon, and its height adds
			// icon, gap and text. For example, 40x14 text, a 16x16 icon and a gap of 4 give 40x34.
			if(button.getIconPlacement() >= 2) {  //上、下放置
				if(iconImageData != null) {
					contentWidth = Math.max(contentWidth, iconImageData.getDisplayWidth());
					contentHeight += (iconImageData.getDisplayHeight() + button.getIconTextGap());
				}
				
				// Places the content box's left edge. With width 100, content 40 and margin 5,
				// left gives x + 5, right x + 55 and middle x + 30. When the spare width cannot
				// hold two margins, left and right use half of it instead (spare 6 gives 3, a
				// negative spare gives 0). Middle halves the spare even when it is negative, so
				// overflowing content is centred.
				int horBlankWidth = width - contentWidth;
				int xDraw = x;
	
				switch(button.getHorAlign()) {
				case -1:  // left
					if(horBlankWidth >= 2 * margin) {
						xDraw += margin;
					} else {
						horBlankWidth = horBlankWidth > 0 ? horBlankWidth / 2 : 0;
						xDraw += horBlankWidth;
					}
					break;
				case 1:  // right
					if(horBlankWidth >= 2 * margin) {
						xDraw += (width - margin - contentWidth);
					} else {
						horBlankWidth = horBlankWidth > 0 ? horBlankWidth / 2 : 0;
						xDraw += (width - horBlankWidth - contentWidth);
					}
					break;
				case 0:  // middle
					xDraw += (horBlankWidth / 2);
					break;
				}
				
				if(iconImageData != null) {
					// By default icon and text are each centered. Left puts both at xDraw; right
					// lines both right edges up with the content's right edge.
					int iconXDraw = x + (width - iconImageData.getDisplayWidth())/2;
					int textXDraw = x + (width - textSize.width)/2;
					
					if(button.getHorAlign() == -1) {
						iconXDraw = xDraw;
						textXDraw = xDraw;
					} else if(button.getHorAlign() == 1) {
						iconXDraw = xDraw + contentWidth - iconImageData.getDisplayWidth();
						textXDraw = xDraw + contentWidth - textSize.width;
					}
					
					if(button.getIconPlacement() == 2) {  // icon above the text
						// Icon, gap and text are centred together vertically, e.g. height 60, icon
						// 16, gap 4 and text 14 put the icon at y + 13.
						int yDraw1 = y + (height - iconImageData.getDisplayHeight() - 
								button.getIconTextGap() - textSize.height)/2;
						g.drawImage(iconImageData.getDisplayImage(), iconXDraw, yDraw1, null);
						
						// A disabled button draws its text in a colour that MacOsXLnf derives from
						// the text colour.
						if(button.getState() == MultiStateElement.STATE_DISABLED) {
							g.setColor(MacOsXLnf.getDisabledTextColor(button.getTextColor()));
						} else {
							g.setColor(button.getTextColor());
						}
						
						int yDraw2 = yDraw1 + iconImageData.getDisplayHeight() + button.getIconTextGap() + yShift;
						// When PatchUtil.isJre6OrAbove() is false, underlined text goes through
						// PatchUtil.drawStringWithUnderline instead of drawString.
						if(button.isUnderline() && !PatchUtil.isJre6OrAbove()) {
							PatchUtil.drawStringWithUnderline(g, text, textXDraw, yDraw2);
						} else {
							g.drawString(text, textXDraw, yDraw2);
						}
					} else {
						// Placement values above 2 reverse the stack: text on top, then the gap,
						// then the icon below.
						if(button.getState() == MultiStateElement.STATE_DISABLED) {
							g.setColor(MacOsXLnf.getDisabledTextColor(button.getTextColor()));
						} else {
							g.setColor(button.getTextColor());
						}
		
						int yDraw1 = y + (height - iconImageData.getDisplayHeight() - 
								button.getIconTextGap() - textSize.height)/2;
						if(button.isUnderline() && !PatchUtil.isJre6OrAbove()) {
							PatchUtil.drawStringWithUnderline(g, text, textXDraw, yDraw1 + yShift);
						} else {
							g.drawString(text, textXDraw, yDraw1 + yShift);
						}
						
						int yDraw2 = yDraw1 + textSize.height + button.getIconTextGap();
						g.drawImage(iconImageData.getDisplayImage(), iconXDraw, yDraw2, null);
					}
				} else {
					// Without an icon the text is drawn at the aligned xDraw and centred
					// vertically.
					if(button.getState() == MultiStateElement.STATE_DISABLED) {
						g.setColor(MacOsXLnf.getDisabledTextColor(button.getTextColor()));
					} else {
						g.setColor(button.getTextColor());
					}
	
					int yDraw = y + (height - textSize.height)/2 + yShift;
					if(button.isUnderline() && !PatchUtil.isJre6OrAbove()) {
						PatchUtil.drawStringWithUnderline(g, text, xDraw, yDraw);
					} else {
						g.drawString(text, xDraw, yDraw);
					}
				}
			} else {  //左、右放置
				// Placements below 2 put icon and text in a row: the widths add up with the gap,
				// and the height is the taller of the two. For example, 40x14 text, a 16x16 icon
				// and a gap of 4 give 60x16.
				if(iconImageData != null) {
					contentWidth = contentWidth + iconImageData.getDisplayWidth() + button.getIconTextGap();
					contentHeight = Math.max(contentHeight, iconImageData.getDisplayHeight());
				}
				
				int horBlankWidth = width - contentWidth;
				int xDraw = x;
	
				switch(button.getHorAlign()) {
				case -1:  // left
					if(horBlankWidth >= 2 * margin) {
						xDraw += margin;
					} else {
						horBlankWidth = horBlankWidth > 0 ? horBlankWidth / 2 : 0;
						xDraw += horBlankWidth;
					}
					break;
				case 1:  // right
					if(horBlankWidth >= 2 * margin) {
						xDraw += (width - margin - contentWidth);
					} else {
						horBlankWidth = horBlankWidth > 0 ? horBlankWidth / 2 : 0;
						xDraw += (width - horBlankWidth - contentWidth);
					}
					break;
				case 0:  // middle
					xDraw += (horBlankWidth / 2);
					break;
				}
				
				if(iconImageData != null) {
					if(button.getIconPlacement() == 0) {  // icon left of the text
						// The icon goes first at xDraw and the text follows after the icon width
						// plus the gap; each is centred vertically on its own height.
						g.drawImage(iconImageData.getDisplayImage(), xDraw, 
								y + (height - iconImageData.getDisplayHeight())/2, null);
		
						if(button.getState() == MultiStateElement.STATE_DISABLED) {
							g.setColor(MacOsXLnf.getDisabledTextColor(button.getTextColor()));
						} else {
							g.setColor(button.getTextColor());
						}
						
						int xDraw2 = xDraw + iconImageData.getDisplayWidth() + button.getIconTextGap(); 
						int yDraw2 = y + (height - textSize.height)/2 + yShift;
						if(button.isUnderline() && !PatchUtil.isJre6OrAbove()) {
							PatchUtil.drawStringWithUnderline(g, text, xDraw2, yDraw2);
						} else {
							g.drawString(text, xDraw2, yDraw2);
						}
					} else {
						// Any other placement below 2 draws the text first and the icon after the
						// text width plus the gap.
						if(button.getState() == MultiStateElement.STATE_DISABLED) {
							g.setColor(MacOsXLnf.getDisabledTextColor(button.getTextColor()));
						} else {
							g.setColor(button.getTextColor());
						}
		
						int yDraw = y + (height - textSize.height)/2 + yShift;
						if(button.isUnderline() && !PatchUtil.isJre6OrAbove()) {
							PatchUtil.drawStringWithUnderline(g, text, xDraw, yDraw);
						} else {
							g.drawString(text, xDraw, yDraw);
						}
						
						int xDraw2 = xDraw + textSize.width + button.getIconTextGap();
						g.drawImage(iconImageData.getDisplayImage(), xDraw2, 
								y + (height - iconImageData.getDisplayHeight())/2, null);
					}
				} else {
					if(button.getState() == MultiStateElement.STATE_DISABLED) {
						g.setColor(MacOsXLnf.getDisabledTextColor(button.getTextColor()));
					} else {
						g.setColor(button.getTextColor());
					}

					int yDraw = y + (height - textSize.height)/2 + yShift;
					if(button.isUnderline() && !PatchUtil.isJre6OrAbove()) {
						PatchUtil.drawStringWithUnderline(g, text, xDraw, yDraw);
					} else {
						g.drawString(text, xDraw, yDraw);
					}
				}
			}
		}
		
		g.setFont(oldFont);
		g.setColor(oldColor);
		g.setClip(oldClip);
	}

	/**
	 * Paints nothing, so no fill is drawn beneath the button background.
	 */
	@Override
	public void fillElementBackground(Graphics g, BaseElement element) {
	}
}
