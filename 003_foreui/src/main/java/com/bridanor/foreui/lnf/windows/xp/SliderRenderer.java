/*
 * Paints a slider element in Windows XP style: a track image centred across the slider's thickness
 * and stretched along its length, then a thumb image chosen by disabled and hovering state and
 * placed along the track by the current location. The thumb keeps its image's length along the
 * axis and is inset 2 px on both sides across it. Font and colour are restored on exit.
 */
package com.bridanor.foreui.lnf.windows.xp;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Slider;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

public class SliderRenderer extends BaseRenderer {

	@Override
	public void paintElement(Graphics g, BaseElement element) {
		Slider slider = (Slider) element;
		int posX = (int)slider.getX();
		int posY = (int)slider.getY();
		int width = (int)slider.getWidth();
		int height = (int)slider.getHeight();
		Color preColor = g.getColor();
		Font preFont = g.getFont();
		if (slider.isVertical()) {
			// 纵向
			// track
			Image image = getImageIcon("slider_ver_track.png").getImage();
			int imageWidth = image.getWidth(null);
			drawImageWith9Grids(g, image, posX + (width-imageWidth)/2, posY, posX + (width+imageWidth)/2, posY + height,
					new Insets(3,0,3,0),true);
			// thumb
			String imageName = null;
			if (slider.isDisabled()) imageName = "slider_ver_thumb_disabled.png";
			else if (slider.isHovering()) imageName = "slider_ver_thumb_hovering.png";
			else imageName = "slider_ver_thumb.png";
			Image thumb = getImageIcon(imageName).getImage();
			// Despite the name, this now holds the thumb's length along the vertical axis, which
			// is its image height.
			imageWidth = thumb.getHeight(null);
			// The thumb travels over the height minus its own length, so curLocation equal to
			// maxRange puts it flush with the bottom; e.g. height 100, thumb 10, location 50 of
			// 100 gives offset 45. A maxRange of zero throws ArithmeticException.
			int offset = (height - imageWidth) * slider.getCurLocation() / slider.getMaxRange();
			drawImageWith9Grids(g, thumb, posX + 2, posY + offset, posX + width - 2, posY + offset + imageWidth,
					new Insets(3,3,3,3),true);
		} else {
			// 横向
			// track
			Image image = getImageIcon("slider_hor_track.png").getImage();
			int imageHeight = image.getHeight(null);
			drawImageWith9Grids(g, image, posX, posY + (height-imageHeight)/2, posX + width, posY + (height+imageHeight)/2,
					new Insets(3,0,3,0),true);
			// thumb
			String imageName = null;
			if (slider.isDisabled()) imageName = "slider_hor_thumb_disabled.png";
			else if (slider.isHovering()) imageName = "slider_hor_thumb_hovering.png";
			else imageName = "slider_hor_thumb.png";
			Image thumb = getImageIcon(imageName).getImage();
			// Here the thumb image's width is its length along the horizontal axis, scaled the
			// same way below.
			imageHeight = thumb.getWidth(null);
			int offset = (width - imageHeight) * slider.getCurLocation() / slider.getMaxRange();
			drawImageWith9Grids(g, thumb, posX + offset, posY + 2, posX + offset + imageHeight, posY + height - 2,
					new Insets(3,3,3,3),true);
		}
		g.setFont(preFont);
		g.setColor(preColor);
	}

}
