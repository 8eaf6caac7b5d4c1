/*
 * Paints a progress bar as a nine-grid background image and then fills the inner track under a
 * clip. Normally the value image is tiled up to the progress width. In indeterminate mode, a
 * single highlight image is placed with its right edge at the progress position.
 */
package com.bridanor.foreui.lnf.windows.xp;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ProgressBar;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * 进度条的windows xp外观渲染器。
 */
public class ProgressBarRenderer extends BaseRenderer {

	@Override
	public void paintElement(Graphics graphics, BaseElement element) {
		ProgressBar progressBar = (ProgressBar)element;
		int x = (int)progressBar.getX();
		int y = (int)progressBar.getY();
		int w = (int)progressBar.getWidth();
		int h = (int)progressBar.getHeight();
		// 计算进度的宽度
		int progressWidth = progressBar.getMaxValue() == progressBar.getMinValue() ? 0 : w * (progressBar.getCurValue() - progressBar.getMinValue()) / (progressBar.getMaxValue() - progressBar.getMinValue());
		Color backupColor = graphics.getColor();
		
		// 绘制背景，采用9宫格缩放方式，周边的部分不缩放
		drawImageWith9Grids(graphics, getImageIcon("progressbar_bg.png").getImage(), x, y, x + w, y + h, new Insets(4, 4, 3, 4), true);
		
		// 下面开始绘制进度栏的背景板栏，首先设置裁剪区域
		Shape backupClip = graphics.getClip();
		// The track is inset 4 pixels at left and right and 2 at top and bottom.
		graphics.setClip(getIntersectClip(backupClip, new Rectangle(x + 4, y + 2, w - 8, h - 4)));
		if (progressBar.isIndetermined()) {
			// 为不确定模式，绘制特殊的明暗显示效果
			Image image = getImageIcon("progressbar_indeterminate.png").getImage();
			int imageWidth = image.getWidth(null);
			// The image ends at x + 4 + progressWidth, so it slides in from the left as progress
			// grows.
			graphics.drawImage(image, x + 4 + progressWidth - imageWidth, y + 3, imageWidth, h - 6, null);
		} else {
			Image image = getImageIcon("progressbar_value.png").getImage();
			int imageWidth = image.getWidth(null);
			int fillX = x + 4;
			// Tiles start at the track's left edge and continue while the start is left of x +
			// progressWidth; the last tile can overrun and is cut by the clip.
			while (fillX < x + progressWidth) {			// 平铺图片
				graphics.drawImage(image, fillX, y + 2, imageWidth, h - 4, null);
				fillX = fillX + imageWidth;
			}
		}
		graphics.setClip(backupClip);
		
		graphics.setColor(backupColor);
	}

}
