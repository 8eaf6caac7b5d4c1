/*
 * Paints a slider as a line along its long axis with a circular thumb whose diameter equals the
 * short side. The thumb offset scales the free travel, which is the long side minus the diameter,
 * by curLocation over maxRange. A disabled slider gets only an outline in the disabled border
 * colour; a hovering one gets a highlighted fill. The colour and font are saved and restored.
 */
package com.bridanor.foreui.lnf.wireframe;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Slider;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

public class SliderRenderer extends BaseRenderer
{
	//overrides from IRenderer
	//---------------------------------------------------------
	public void paintElement(Graphics gAWT, BaseElement ele)
	{
		Slider slider = (Slider)ele;
		int baseX = (int)slider.getX();
		int baseY = (int)slider.getY();
		// One pixel is taken off so the oval and line ends stay inside the element bounds.
		int oWidth = (int)slider.getWidth() - 1;
        int oHeight = (int)slider.getHeight() - 1;
		int offset;

		Color original = gAWT.getColor();
        Font originalFont = gAWT.getFont();
		if(slider.isVertical())
		{
            // getMaxRange must be nonzero. Width 21 and height 201 give 20 and 200; location 30 of
            // 60 gives offset 180*30/60 = 90, so the thumb covers 90..110, and at the maximum its
            // bottom reaches 200.
            offset = ((oHeight - oWidth) * slider.getCurLocation()) / slider.getMaxRange();
			// The disabled branch fills nothing and leaves the disabled border colour set for the
			// outline and the track lines.
			if(slider.isDisabled() == true)
			{
                gAWT.setColor(WireframeLnf.getDisabledBorderColor(Color.DARK_GRAY));
			}
			else if(slider.isHovering() == true)
			{
                gAWT.setColor(WireframeLnf.getHighlightedColor(THUMB_FILL_COLOR));
                gAWT.fillOval(baseX, baseY + offset, oWidth, oWidth);
                gAWT.setColor(Color.DARK_GRAY);
			}
			else
			{
                gAWT.setColor(THUMB_FILL_COLOR);
                gAWT.fillOval(baseX, baseY + offset, oWidth, oWidth);
                gAWT.setColor(Color.DARK_GRAY);
			}
            gAWT.drawOval(baseX, baseY + offset, oWidth, oWidth);
            // The track is drawn as two segments, above and below the thumb, so it never crosses
            // the circle.
            gAWT.drawLine(baseX + oWidth / 2, baseY, baseX + oWidth / 2, baseY + offset);
            gAWT.drawLine(baseX + oWidth / 2, baseY + offset + oWidth, baseX + oWidth / 2, baseY + oHeight);
		}
		else
		{
			// The horizontal case mirrors the vertical one, using the width minus the diameter as
			// the travel.
			offset = ((oWidth - oHeight) * slider.getCurLocation()) / slider.getMaxRange();
			if(slider.isDisabled() == true)
			{
                gAWT.setColor(WireframeLnf.getDisabledBorderColor(Color.DARK_GRAY));
			}
			else if(slider.isHovering() == true)
			{
                gAWT.setColor(WireframeLnf.getHighlightedColor(THUMB_FILL_COLOR));
                gAWT.fillOval(baseX + offset, baseY, oHeight, oHeight);
                gAWT.setColor(Color.DARK_GRAY);
			}
			else
			{
                gAWT.setColor(THUMB_FILL_COLOR);
                gAWT.fillOval(baseX + offset, baseY, oHeight, oHeight);
                gAWT.setColor(Color.DARK_GRAY);
			}
			gAWT.drawOval(baseX + offset, baseY, oHeight, oHeight);
            // The left and right track segments stop at the thumb's edges, matching the vertical
            // case.
            gAWT.drawLine(baseX, baseY + oHeight / 2, baseX + offset, baseY + oHeight / 2);
            gAWT.drawLine(baseX + offset + oHeight, baseY + oHeight / 2, baseX + oWidth, baseY + oHeight / 2);
		}
        gAWT.setFont(originalFont);
        gAWT.setColor(original);
	}

    /**
     * Translucent grey thumb fill, also the base for the hover highlight.
     */
    private static final Color THUMB_FILL_COLOR = new Color(0x6e, 0x6e, 0x6e, 0x40);
}
