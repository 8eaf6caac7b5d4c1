/*
 * Paints a combo box in the Mac OS X look: a cell image on the left, the selected string, and on
 * the right a button image with a centred arrow. The button's width scales with the box height.
 * The decoration images are drawn only when isPaintDecoration is true, and the text only outside
 * simulation mode. The button and arrow are drawn after the text. fillElementBackground defers to
 * the base fill only when decorations are off.
 */
package com.bridanor.foreui.lnf.macosx;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ComboBox;
import com.bridanor.foreui.lnf.BaseLnf;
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

public class ComboBoxRenderer extends BaseRenderer {
	
	public ComboBoxRenderer() {
	}

	@Override
	public void paintElement(Graphics g, BaseElement element) {
		ComboBox combobox = (ComboBox)element;
		int x = (int)combobox.getX();
		int y = (int)combobox.getY();
		int width = (int)combobox.getWidth();
		int height = (int)combobox.getHeight();
		
		Color oldColor = g.getColor();
		Font oldFont = g.getFont();
		Shape oldClip = g.getClip();
		
		g.setClip(getIntersectClip(oldClip, new Rectangle(x, y, width, height)));
		
		Image imageCell = null;
		Image imageButton = null;
		Image imageArrow = null;

		String imageFile = null;
		
		//画背景框
		if(combobox.isDisabled()) {
			imageCell = getImageIcon("combobox_cell_disabled.png").getImage();
		} else {
			imageCell = getImageIcon("combobox_cell.png").getImage();
		}
		
		//画箭头按钮的圆角
		//1. 高亮等状态
		if(combobox.isDisabled()) {
			imageButton = getImageIcon("combobox_button_disabled.png").getImage();
		} else {
			// Hovering changes only the button image, and only while the box is enabled.
			if(combobox.isHovering()) {
				imageButton = getImageIcon("combobox_button_hovering.png").getImage();
			} else {
				imageButton = getImageIcon("combobox_button.png").getImage();
			}
		}
		
		//2. 高度相同，宽度等比例
		int buttonWidth = height * imageButton.getWidth(null) / imageButton.getHeight(null);
		
		//画背景框
		if(combobox.isPaintDecoration()) {
			// buttonWidth keeps the button image's aspect ratio at the box height, e.g. a 20x22
			// image at height 33 gives 30, with integer division truncating. The cell runs from x
			// to the button's left edge.
			drawImageWith9Grids(g, imageCell, x, y, x + width - buttonWidth, y + height, new Insets(5, 6, 6, 0), true);
		}
		
		//画文字
		if(!combobox.isSimMode()) {
			if(combobox.isDisabled()) {
				g.setColor(MacOsXLnf.getDisabledTextColor(combobox.getTextColor()));
			} else {
				g.setColor(combobox.getTextColor());
			}
			
			String fontName = combobox.getFontName();
			if(fontName == null) {
				fontName = BaseLnf.getDefaultFontNameByPlot(combobox.getOwnerPlot());
			}
		
			g.setFont(new Font(fontName, Font.PLAIN, (int)combobox.getFontSize()));
			
			int margin = combobox.getTextMargin();
			String text = combobox.getSelectedString();
			Rectangle2D bounds = measureStringBounds(g, text);
			Dimension textSize = new Dimension((int)bounds.getWidth(), (int)bounds.getHeight());
			
			// Spare width excludes the button. With width 120, button 30, text 60 and margin 4, a
			// spare of 30 exceeds 8, so the text starts at x + 4. A spare of 6 gives x + 3, and a
			// negative spare gives x.
			int horBlankWidth = width - buttonWidth - textSize.width;
			int textXDraw = x;
			
			if(horBlankWidth > 2 * margin) {
				textXDraw += margin;
			} else {
				horBlankWidth = horBlankWidth > 0 ? horBlankWidth / 2 : 0;
				textXDraw += horBlankWidth;
			}
		
			// The text is centred vertically by its measured height, then raised by one pixel.
			g.drawString(text, textXDraw, 
				y + (height - textSize.height)/2 + (int)bounds.getY() - 1);
		}
		
		//画箭头按钮框
		if(combobox.isPaintDecoration()) {
			drawImageWith9Grids(g, imageButton, x + width - buttonWidth, y, x + width, y + height,
					new Insets(5, 0, 6, 6), true);
			
			//画小箭头
			if(combobox.isDisabled()) {
				imageArrow = getImageIcon("combobox_arrow_disabled.png").getImage();
			} else {
				imageArrow = getImageIcon("combobox_arrow.png").getImage();
			}
			// The arrow is centred in the button: its left edge is x + width - (buttonWidth +
			// arrow width)/2, e.g. button 30 and arrow 8 give x + width - 19.
			g.drawImage(imageArrow, x + width - (buttonWidth + imageArrow.getWidth(null))/2, 
					y + (height - imageArrow.getHeight(null))/2, null);
		}
		
		g.setClip(oldClip);
		g.setColor(oldColor);
		g.setFont(oldFont);
	}
	
	@Override
	public void fillElementBackground(Graphics g, BaseElement element) {
		ComboBox combobox = (ComboBox)element;
		
		if(!combobox.isPaintDecoration()) {
			super.fillElementBackground(g, element);
		}
	}
}
