/*
 * Draws a progress bar: a nine-grid background over the full bounds, then, clipped to the 1-pixel
 * inner area, either an indeterminate image centered on the current offset or the value image
 * stretched from the left edge to that offset. The caller's clip and color are restored.
 */
package com.bridanor.foreui.lnf.windows7;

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
    public void paintElement(Graphics g, BaseElement ele) {
        ProgressBar bar = (ProgressBar) ele;

        int x = (int) bar.getX();
        int y = (int) bar.getY();
        int w = (int) bar.getWidth();
        int h = (int) bar.getHeight();

        // The offset is the width scaled by the value's position in the range, in integer math: w
        // 200, range 0 to 50, value 20 gives 80. An empty range gives 0 rather than dividing by
        // zero.
        int offset = bar.getMaxValue() == bar.getMinValue() ? 0 : w * (bar.getCurValue() - bar.getMinValue()) / (bar.getMaxValue() - bar.getMinValue());

        Color oldColor = g.getColor();

        // Paint bg.
        Image bgImage = getImageIcon("progressbar_bg.png").getImage();
        drawImageWith9Grids(g, bgImage, x, y, x + w, y + h, new Insets(2, 2, 2, 2), true);

        // Paint bar
        Shape clipShape = g.getClip();
        // The inner clip trims the bar to inside the 1-pixel frame, including offsets outside the
        // range.
        g.setClip(getIntersectClip(clipShape, new Rectangle(x + 1, y + 1, w - 2, h - 2)));
        if (bar.isIndetermined()) {
            Image indeterminateImage = getImageIcon("progressbar_indeterminate.png").getImage();
            int indeterminateW = indeterminateImage.getWidth(null);
            // The indeterminate image keeps its width, is stretched to the inner height and is
            // centered on x + offset.
            g.drawImage(indeterminateImage, x + offset - indeterminateW / 2, y + 1, indeterminateW, h - 2, null);
        } else {
            // Paint determinate bar.
            Image progressValueImage = getImageIcon("progressbar_value.png").getImage();
            // The 20-pixel right inset keeps the value image's right end unstretched.
            drawImageWith9Grids(g, progressValueImage, x + 1, y + 1, x + offset, y + h - 1, new Insets(1, 1, 1, 20), true);
        }

        g.setClip(clipShape);
        g.setColor(oldColor);
    }

}
