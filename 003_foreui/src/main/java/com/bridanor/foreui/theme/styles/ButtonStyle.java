/*
 * Paints a button in its current state, first drawing the background and borders, then the text
 * and optional icon as one block. That block is aligned horizontally and centred vertically. The
 * constructor adds hover, selected and disabled states so each can carry its own style values.
 * Layout measures the text and builds a viewport by stacking when the icon placement is 2 or more,
 * or by placing the items side by side below that. A base x is then found from the alignment, and
 * the items are drawn relative to it. Font, colour and paint are saved first and restored at the
 * end.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Button;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.FontParams;
import com.bridanor.foreui.theme.PaintContext;
import com.bridanor.foreui.util.ImageUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * 按钮样式
 * 
 */
public class ButtonStyle extends BaseStyle {

	private static final long serialVersionUID = 1L;

	/**
	 * These states are added on top of whatever the base class already provides, so style lookups
	 * for them can find their own values.
	 */
	public ButtonStyle() {
		createState(MultiStateElement.STATE_HOVERING);
		createState(MultiStateElement.STATE_SELECTED);
		createState(MultiStateElement.STATE_DISABLED);
	}

	@Override
	protected String getDependentTarget(String param) {
		return null;
	}

	@Override
	public void paintElement(Graphics g, BaseElement element,
			PaintContext paintContext) {
		Graphics2D g2 = (Graphics2D) g;
		// save the paint
		Paint oldPaint = g2.getPaint();
		Button button = (Button) element;	
		Rectangle rect = button.getRect();
		Font oldFont = g.getFont();
		Color oldColor = g.getColor();

		int currentState = button.getState();

		// 背景图片
		BgBdParams bgBdParams = getBgBdParameters(element, currentState, null,
				rect, false, false, false);
		drawBackgroundAndBorders(g, bgBdParams);

		// 文本图片
		FontParams fontParams = getFontParameters(element, currentState, null);
		
		// The font must be applied before the text is measured, so the measured bounds match the
		// font that drawString will use.
		applyFontParameters(g, fontParams);
		
		String pureText = ((Button) element).getPureText();
		ImageData imageData = button.getImageData(null);
	
		Image displayImage = null;
		if (imageData != null) {
			// disabled state: draw the icon in gray
			if ((button.getState() & MultiStateElement.STATE_DISABLED) > 0) {
				// In the disabled state the icon goes through deepCopy and convertToGray, and the
				// gray result is used only for this paint.
				displayImage = ImageUtil.convertToGray(ImageUtil.deepCopy(ImageUtil.getBufferedImage(imageData.getDisplayImage())));
			} else {
				displayImage = imageData.getDisplayImage();
			}
		}
	
		// Nothing more is drawn when there is neither text nor an icon.
		if (pureText.length() > 0 || imageData != null) {
			int contentMargin = button.getContentMargin();
			Dimension textDim = new Dimension(0, 0);
			
			int yOffN = 0;
			if (pureText.length() > 0) {
				Rectangle2D stringBounds = measureStringBounds(g, pureText);
				textDim.width = (int)stringBounds.getWidth();
				textDim.height = (int)stringBounds.getHeight();
				// The Y offset of the measured bounds is passed on to every drawString call
				// together with the measured width and height.
				yOffN = (int)stringBounds.getY();
			}
			
			int viewportWidth = textDim.width;
			int viewportHeight = textDim.height;

			// 按钮水平方向排列
			int horAlign = button.isParameterTouched("horAlign") ? button
					.getHorAlign() : getActualInteger(currentState,
					"text.horizontal.alignment",
					(Integer) button.getParameterDefaultValue("horAlign"));		

			// When stacked, the viewport is as wide as the wider item and as tall as both items
			// plus the gap.
			if (button.getIconPlacement() >= 2) {//图标摆放在顶部或者底部位置
				if (imageData != null) {
					viewportWidth = Math.max(viewportWidth,
							imageData.getDisplayWidth());
					viewportHeight = viewportHeight
							+ imageData.getDisplayHeight()
							+ button.getIconTextGap();
				}
				
				int extraWidth = rect.width - viewportWidth;
				int basePosX = rect.x;
				switch (horAlign) {
				case -1: {
					// If the slack covers a margin on both sides, the block starts one margin in.
					// Otherwise it is centred, or placed at x when the slack is negative. For
					// example, width 100, viewport 60 and margin 15 give 40 ≥ 30, so the block
					// starts at x+15. With margin 25, 40 < 50, so it starts at x+20.
					if (extraWidth >= contentMargin * 2) {
						basePosX = basePosX + contentMargin;
					} else {
						basePosX = basePosX + (extraWidth > 0 ? extraWidth/2 : 0);
					}
					break;
				}
				case 0: {
					basePosX = basePosX + extraWidth / 2;
					break;
				}
				case 1: {
					// This mirrors left alignment: the viewport's right edge sits one margin
					// inside the right edge, or it is centred when the slack is too small.
					if (extraWidth >= contentMargin * 2) {
						basePosX = basePosX + rect.width - contentMargin
								- viewportWidth;
					} else {
						basePosX = basePosX + rect.width - (extraWidth > 0 ? extraWidth/2 : 0) - viewportWidth;
					}
					break;
				}
				// Any other alignment value leaves the block at the button's left edge.
				default: {
					break;
				}
				}
				
				// With centre alignment the icon and the text are each centred across the full
				// button width. Left alignment puts both at basePosX, and right alignment lines up
				// their right edges with the viewport's right edge.
				if (imageData != null) {
					int imagePosX = rect.x
							+ (rect.width - imageData.getDisplayWidth()) / 2;
					int textPosX = rect.x + (rect.width - textDim.width) / 2;
					
					if (horAlign == -1) {
						imagePosX = textPosX = basePosX;
					} else if (horAlign == 1) {
						imagePosX = basePosX + viewportWidth
								- imageData.getDisplayWidth();
						textPosX = basePosX + viewportWidth - textDim.width;
					}
					
					// Placement 2 puts the icon above the text, and higher values put the text
					// above the icon. In both cases the whole stack is centred vertically: rect.y
					// + (height - iconH - gap - textH) / 2.
					if (button.getIconPlacement() == 2) {
						int startY = rect.y
								+ (rect.height - imageData.getDisplayHeight()
										- button.getIconTextGap() - textDim.height)
								/ 2;
						
						g.drawImage(displayImage, imagePosX, startY, null);
						
						drawString(g, pureText, textPosX, startY + imageData.getDisplayHeight() + button.getIconTextGap(),
								textDim.width, textDim.height, yOffN, fontParams.fontName,
								fontParams.fontSize, fontParams.textColor,
								fontParams.bold, fontParams.italic,
								fontParams.underline);						
					} else {
						int startY = rect.y + (rect.height - imageData.getDisplayHeight() - button.getIconTextGap() - textDim.height) / 2;
						
						drawString(g, pureText, textPosX,
								startY, textDim.width, textDim.height, yOffN,
								fontParams.fontName, fontParams.fontSize,
								fontParams.textColor, fontParams.bold,
								fontParams.italic, fontParams.underline);
								
						g.drawImage(displayImage, imagePosX, 
								startY + textDim.height + button.getIconTextGap(), null);							
					}
				} else {
					// Without an icon only the text is drawn, at basePosX and centred vertically
					// on its own height.
					drawString(g, pureText, basePosX,
							rect.y + (rect.height - textDim.height) / 2,
							textDim.width, textDim.height, yOffN, fontParams.fontName,
							fontParams.fontSize, fontParams.textColor,
							fontParams.bold, fontParams.italic,
							fontParams.underline);
				}
			} else {//图标摆放在左边或者右边位置
				// Side by side, the widths plus the gap add up, and the height is that of the
				// taller item.
				if (imageData != null) {
					viewportWidth = viewportWidth
							+ imageData.getDisplayWidth()
							+ button.getIconTextGap();
					viewportHeight = Math.max(viewportHeight,
							imageData.getDisplayHeight());
				}
				
				int extraWidth = rect.width - viewportWidth;
				int basePosX = rect.x;
				switch (horAlign) {
				case -1: {
					if (extraWidth >= contentMargin * 2 ) {
						basePosX = basePosX + contentMargin;
					} else {
						basePosX = basePosX + (extraWidth > 0 ? extraWidth/2 : 0);						
					}
					break;
				}
				case 0: {
					basePosX = basePosX + extraWidth / 2;
					break;
				}
				case 1: {
					if (extraWidth >= contentMargin * 2 ) {
						basePosX = basePosX + rect.width - contentMargin
								- viewportWidth;
					} else {
						basePosX = basePosX + rect.width - (extraWidth > 0 ? extraWidth/2 : 0) - viewportWidth;
					}
					break;
				}
				default: {
					break;
				}
				}
				
				if (imageData != null) {
					// Placement 0 draws the icon and then the text; any other value below 2 draws
					// the text and then the icon. Each item is centred vertically on its own
					// height.
					if (button.getIconPlacement() == 0) {
						g.drawImage(displayImage, basePosX, rect.y
								+ (rect.height - imageData.getDisplayHeight())
								/ 2, null);
						
						drawString(g, pureText, basePosX
								+ imageData.getDisplayWidth()
								+ button.getIconTextGap(), rect.y
								+ (rect.height - textDim.height) / 2,
								textDim.width, textDim.height,yOffN, 
								fontParams.fontName,
								fontParams.fontSize, fontParams.textColor,
								fontParams.bold, fontParams.italic,
								fontParams.underline);
						
					} else {
						int textPosX = basePosX;
						
						drawString(g, pureText, textPosX, rect.y
								+ (rect.height - textDim.height) / 2,
								textDim.width, textDim.height, yOffN,
								fontParams.fontName, fontParams.fontSize,
								fontParams.textColor, fontParams.bold,
								fontParams.italic, fontParams.underline);
								
						g.drawImage(displayImage, textPosX + textDim.width + button.getIconTextGap(), rect.y
								+ (rect.height - imageData.getDisplayHeight())
								/ 2, null);
					}
				} else {
					drawString(g, pureText, basePosX, rect.y
							+ (rect.height - textDim.height) / 2, textDim.width,
							textDim.height, yOffN,  fontParams.fontName, fontParams.fontSize,
							fontParams.textColor, fontParams.bold,
							fontParams.italic, fontParams.underline);
				}
			}
		}
		// reset the origin font
		g.setFont(oldFont);
		g.setColor(oldColor);
		
		// reset the origin paint
		g2.setPaint(oldPaint);
	}

}
