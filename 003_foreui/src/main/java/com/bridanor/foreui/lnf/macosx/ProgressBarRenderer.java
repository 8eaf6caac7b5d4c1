/*
 * Paints a progress bar from images. A nine-grid background is stretched to the element bounds,
 * and then fill tiles are laid from left to right inside a tighter clip. An indeterminate bar
 * tiles across its full width; a normal bar stops tiling at the computed progress width. Only the
 * color and the clip are saved and restored.
 */
package com.bridanor.foreui.lnf.macosx;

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
    public void paintElement(Graphics g, BaseElement element) {
        ProgressBar pbar = (ProgressBar)element;
        // progress is the fill width in pixels, e.g. width 200, value 50 and range 0..100 give
        // 100. Equal max and min give no fill.
        int x = (int)pbar.getX(), y = (int)pbar.getY(),
            width = (int)pbar.getWidth(), height = (int)pbar.getHeight(),
            progress = pbar.getMaxValue() == pbar.getMinValue() ? 0 : width * (pbar.getCurValue()-pbar.getMinValue()) / (pbar.getMaxValue()-pbar.getMinValue());
        
        // Save original graphics state
        Color oriColor = g.getColor();
        
        // Draw background
        Image image = getImageIcon("progressbar_bg.png").getImage();
        drawImageWith9Grids(g, image, x, y, x+width, y+height, new Insets(2,1,5,1), true);
        
        // Set clip
        Shape oriClip = g.getClip();
        // The clip leaves out the last column and the bottom 4 rows, so fill tiles stay inside the
        // background frame.
        g.setClip(getIntersectClip(oriClip, new Rectangle(x, y, width-1, height-4)));
        
        // Draw progress area
        Image progressImage;
        int w;
        if (pbar.isIndetermined()) {
            progressImage = getImageIcon("progressbar_indeterminate.png").getImage();
            w = progressImage.getWidth(null);
            // Tiles start one pixel in and use the image's own width. The last tile may run past
            // the end, and the clip trims it.
            for (int i = x + 1; i < x + width; i += w) {
                g.drawImage(progressImage, i, y, w, height-4, null);
            }
        }
        else {
            progressImage = getImageIcon("progressbar_value.png").getImage();
            w = progressImage.getWidth(null);
            // If progress is 0 or 1, the test x+1 < x+progress fails at once and no fill is drawn.
            for (int i = x + 1; i < x + progress; i += w) {
                g.drawImage(progressImage, i, y, w, height-4, null);
            }
        }
        
        // Restore the original graphics state
        g.setClip(oriClip);
        g.setColor(oriColor);
    }
    
    @Override
    public void fillElementBackground(Graphics g, BaseElement element) {
        // Just transparent, do nothing actually
    }

}
