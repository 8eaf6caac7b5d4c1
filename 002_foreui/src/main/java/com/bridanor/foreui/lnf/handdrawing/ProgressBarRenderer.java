/*
 * Paints a progress bar as a framed background over the full bounds. Clipped to an area inset 4
 * pixels left and right and 2 pixels top and bottom, it then draws either one indeterminate image
 * or tiled value images. The caller's clip and color are restored afterwards, and
 * fillElementBackground fills inside a 2-pixel border at the fill opacity.
 */
package com.bridanor.foreui.lnf.handdrawing;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ProgressBar;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;

public class ProgressBarRenderer extends BaseRenderer {
	@Override
	public void fillElementBackground(Graphics g, BaseElement element) {
		int alpha = element.getFillOpacity();
		if (alpha > 0) {
			Color temp = g.getColor();
			Color bc = element.getFillColor();
			Color newbc = new Color(bc.getRed(), bc.getGreen(), bc.getBlue(), alpha);
			g.setColor(newbc);
			g.fillRect((int) element.getX() + 2, (int) element.getY() + 2, (int) element.getWidth() - 4, (int) element.getHeight() - 4);
			g.setColor(temp);
		}
	}

	@Override
	public void paintElement(Graphics g, BaseElement element) {
		ProgressBar pb = (ProgressBar) element;
		int x = (int) pb.getX();
		int y = (int) pb.getY();
		int width = (int) pb.getWidth();
		int height = (int) pb.getHeight();
		// Filled width is width * (current - min) / (max - min); width 200, value 30 above min, range 100 gives 60.
		int valueWidth = (width * (pb.getCurValue() - pb.getMinValue())) / (pb.getMaxValue() - pb.getMinValue());

		Color temp = g.getColor();

		String bgImgStr = "progressbar_bg.png";
		Image image = getImageIcon(bgImgStr).getImage();
		drawImageWith9Grids(g, image, x, y, x + width, y + height, new Insets(5, 5, 5, 5), true);

		Shape clip = g.getClip();
		Shape workClip = getIntersectClip(clip, new Rectangle(x + 4, y + 2, width - 8, height - 4));
		g.setClip(workClip);
		if (pb.isIndetermined()) {
			bgImgStr = "progressbar_indeterminate.png";
			image = getImageIcon(bgImgStr).getImage();
			int aniWidth = image.getWidth(null);
			// The indeterminate image's right edge lands at x+4+valueWidth, so the value sets
			// where the image appears rather than how much is filled.
			g.drawImage(image, x + 4 + valueWidth - aniWidth, y + 3, aniWidth, height - 6, null);
		} else {
			bgImgStr = "progressbar_value.png";
			image = getImageIcon(bgImgStr).getImage();
			int tileWidth = image.getWidth(null);
			// Tiles start at x+4 and continue while their start is left of x+valueWidth. Value
			// width 60 and 10-pixel tiles draw six tiles, at x+4 through x+54.
			for (int xpos = x + 4; xpos < x + valueWidth; xpos += tileWidth)
				g.drawImage(image, xpos, y + 2, tileWidth, height - 4, null);
		}
		g.setClip(clip);
		g.setColor(temp);
	}
}
