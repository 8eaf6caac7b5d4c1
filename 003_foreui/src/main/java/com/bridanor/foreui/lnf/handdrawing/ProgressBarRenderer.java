/*
 * Paints a progress bar as a background image, then a fill clipped to an inset inner rectangle. In
 * normal mode the fill is value images tiled up to the computed bar width; in indeterminate mode
 * it is a single image whose right edge ends at that width. The caller's clip and colour are
 * restored afterwards. The background fill is a translucent rectangle inset two pixels.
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
    public void paintElement(final Graphics graphics, final BaseElement element) {
        // 获取参数
        ProgressBar progressbar = (ProgressBar)element;
        int x = (int)progressbar.getX();
        int y = (int)progressbar.getY();
        int width = (int)progressbar.getWidth();
        int height = (int)progressbar.getHeight();
        // The bar width is width * (cur - min) / (max - min) in integer math, and 0 when max
        // equals min. Multiplying first avoids truncating the fraction to zero. For example, width
        // 200, range 0 to 100 and value 25 give 50.
        int barWidth = progressbar.getMaxValue() == progressbar.getMinValue() ? 0 : width * (progressbar.getCurValue() - progressbar.getMinValue()) / (progressbar.getMaxValue() - progressbar.getMinValue());

        // 保存原有颜色
        Color oldColor = graphics.getColor();

        // 绘制背景
        Image background = getImageIcon("progressbar_bg.png").getImage();
        drawImageWith9Grids(graphics, background, x, y, x + width, y + height,
            new Insets(5, 5, 5, 5), true);

        // 绘制加载条
        Shape oldClip = graphics.getClip();
        // The inner clip is inset 4 pixels on each side and 2 pixels top and bottom, so tiles that
        // overrun cannot cover the frame.
        graphics.setClip(getIntersectClip(oldClip, new Rectangle(x + 4, y + 2, width - 8, height - 4)));
        if(progressbar.isIndetermined()){
            Image stage = getImageIcon("progressbar_indeterminate.png").getImage();
            int stageWidth = stage.getWidth(null);
            // The image's right edge sits at x + 4 + barWidth, so the image slides right as the
            // value grows and is cut by the clip on the left.
            graphics.drawImage(stage, x + 4 + barWidth - stageWidth, y + 3, stageWidth, height - 6, null);
        }
        else{
            Image stage = getImageIcon("progressbar_value.png").getImage();
            int stageWidth = stage.getWidth(null);
            int _x = x + 4;
            // Tiles start at x + 4 and repeat while the next start is left of x + barWidth. For
            // example, tile width 10 and bar width 50 draw tiles at offsets 4, 14, 24, 34 and 44,
            // and the last one is clipped.
            while(_x < x + barWidth){
                graphics.drawImage(stage, _x, y + 2, stageWidth, height - 4, null);
                _x += stageWidth;
            }
        }
        graphics.setClip(oldClip);

        // 恢复颜色
        graphics.setColor(oldColor);
    }

    @Override
    public void fillElementBackground(final Graphics graphics, final BaseElement element) {
        int fillOpacity = element.getFillOpacity();
        if (fillOpacity > 0){
            Color oldColor = graphics.getColor();
            // A fill colour that is not a Color falls back to grey, and the alpha comes from
            // fillOpacity.
            Color fillColor = element.getFillColor() instanceof Color ? (Color)element.getFillColor() : Color.gray;
            graphics.setColor(new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), fillOpacity));
            graphics.fillRect((int) element.getX() + 2, (int) element.getY() + 2, (int) element.getWidth() - 4, (int) element.getHeight() - 4);
            graphics.setColor(oldColor);
        }
    }
}
