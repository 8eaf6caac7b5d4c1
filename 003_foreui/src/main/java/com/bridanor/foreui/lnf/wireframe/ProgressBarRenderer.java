/*
 * Paints a progress bar as a translucent dark fill inside a grey border. The fill width is
 * proportional to the current value within the min..max range. In indeterminate mode, a 10-pixel
 * block is drawn centred on that position and clipped to the bar.
 */
package com.bridanor.foreui.lnf.wireframe;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ProgressBar;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

public class ProgressBarRenderer extends BaseRenderer
{
	//overrides from IRenderer
	//---------------------------------------------------------
	public void paintElement(Graphics gAWT, BaseElement ele)
	{
		ProgressBar bar = (ProgressBar)ele;
		int baseX = (int)bar.getX();
		int baseY = (int)bar.getY();
		int oWidth = (int)bar.getWidth();
        int oHeight = (int)bar.getHeight();
		int nRange = bar.getMaxValue() - bar.getMinValue();
		// Multiplying before dividing keeps integer precision: width 200, min 0, max 50, current
		// 20 gives 200*20/50 = 80. A zero range yields 0 instead of dividing by zero.
		int nPercent = nRange == 0 ? 0 : (oWidth * (bar.getCurValue() - bar.getMinValue())) / nRange;

		Color original = gAWT.getColor();
        gAWT.setColor(PROGRESS_FILL_COLOR);

        if(bar.isIndetermined() == true) {
            Shape origClip = gAWT.getClip();
            gAWT.setClip(getIntersectClip(origClip, new Rectangle(baseX, baseY, oWidth, oHeight)));
            // The block spans nPercent-5 to nPercent+5, so the clip trims the half that falls
            // outside at either end.
            gAWT.fillRect(baseX + nPercent - 5, baseY, 10, oHeight - 1);
            gAWT.setClip(origClip);
        } else {
            // The width is one less than the computed fill so it stays inside the border; at 0 the
            // width is -1 and nothing is filled.
            gAWT.fillRect(baseX, baseY, nPercent - 1, oHeight - 1);
        }

		gAWT.setColor(Color.DARK_GRAY);
        gAWT.drawRect(baseX, baseY, oWidth - 1, oHeight - 1);
        gAWT.setColor(original);
	}

    private static final Color PROGRESS_FILL_COLOR = new Color(0x05, 0x05, 0x05, 0x40);
}
