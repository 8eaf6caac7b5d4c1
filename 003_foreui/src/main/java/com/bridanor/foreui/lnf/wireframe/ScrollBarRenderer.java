/*
 * Paints a vertical or horizontal scroll bar. It draws two square end buttons with chevrons, a
 * thumb between them and an outer border. The track is the long side minus twice the short side,
 * and the thumb's length and offset scale that track by view range and current location over max
 * range. The fill colour varies with the disabled and hovering states. Only the Graphics colour is
 * changed, and it is restored at the end.
 */
package com.bridanor.foreui.lnf.wireframe;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ScrollBar;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Graphics;

public class ScrollBarRenderer extends BaseRenderer
{
	//overrides from IRenderer
	//---------------------------------------------------------
	public void paintElement(Graphics gAWT, BaseElement ele)
	{
		ScrollBar hScrlBar = (ScrollBar)ele;

		int baseX = (int)hScrlBar.getX();
		int baseY = (int)hScrlBar.getY();
		int oWidth = (int)hScrlBar.getWidth();
        int oHeight = (int)hScrlBar.getHeight();

		Color original = gAWT.getColor();
		if(hScrlBar.isVertical())
		{
			//size of the scroll button
			int actualWidth = oWidth - 2;
			// getMaxRange must be nonzero, because integer division by zero throws
			// ArithmeticException. Height 200 and width 20 give a 160 track; view 25 of 100 gives
			// a thumb of 40, and location 50 gives an offset of 80.
			int thumbSize = ((oHeight - oWidth * 2) * hScrlBar.getViewRange()) / hScrlBar.getMaxRange();
			int offset = ((oHeight - oWidth * 2) * hScrlBar.getCurLocation()) / hScrlBar.getMaxRange();
			if(hScrlBar.isDisabled())
            {
                gAWT.setColor(WireframeLnf.getHighlightedColor(BUTTON_FILL_COLOR));
			}
			else
			{
                gAWT.setColor(BUTTON_FILL_COLOR);
			}
			//top
            gAWT.fillRect(baseX + 1, baseY + 1, actualWidth - 1, actualWidth - 1);
			//bottom
            gAWT.fillRect(baseX + 1, baseY + oHeight - actualWidth - 1, actualWidth - 1, actualWidth - 1);
			//middle
			if(hScrlBar.isHovering() == true)
			{
                gAWT.setColor(WireframeLnf.getHighlightedColor(BUTTON_FILL_COLOR));
			}
            // The thumb starts right after the top button region, which is oWidth tall, plus the
            // scaled offset.
            gAWT.fillRect(baseX + 1, baseY + oWidth + offset, actualWidth - 1, thumbSize);

			//draw 3D rectangle
            gAWT.setColor(Color.LIGHT_GRAY);
            // Light grey raised 3D edges are drawn over the fills of both buttons and the thumb.
            gAWT.draw3DRect(baseX + 1, baseY + 1, actualWidth - 1, actualWidth - 1, true);
            gAWT.draw3DRect(baseX + 1, baseY + oHeight - actualWidth - 1, actualWidth - 1, actualWidth - 1, true);
            gAWT.draw3DRect(baseX + 1, baseY + oWidth + offset, actualWidth - 1, thumbSize, true);

			//draw scroll button line
			if(hScrlBar.isDisabled())
			{
                gAWT.setColor(WireframeLnf.getDisabledBorderColor(Color.DARK_GRAY));
			}
			else
			{
                gAWT.setColor(Color.DARK_GRAY);
			}

            // The divider lines separate the end buttons from the track, at oWidth-1 from the top
            // and oWidth from the bottom.
            gAWT.drawLine(baseX + 1, baseY + oWidth - 1, baseX + oWidth - 2, baseY + oWidth - 1);
            gAWT.drawLine(baseX + 1, baseY + oHeight - oWidth, baseX + oWidth - 2, baseY + oHeight - oWidth);

			//draw arrow
			int arrowRadius = actualWidth / 5;
			int arrowY = baseY + (actualWidth - arrowRadius) / 2;
			int arrowEightY = baseY + (actualWidth - arrowRadius) / 2 + arrowRadius;
			int arrowX = baseX + oWidth / 2;
            gAWT.drawLine(arrowX, arrowY, baseX + oWidth / 2 - arrowRadius, arrowEightY);
			gAWT.drawLine(arrowX, arrowY, baseX + oWidth / 2 + arrowRadius, arrowEightY);
			// The bottom chevron mirrors the top one from the lower edge, with its tip below its
			// ends so it points down.
			int arrowBottomY = baseY + oHeight - 1 - (actualWidth - arrowRadius) / 2;
			int arrowBottomEndY = baseY + oHeight - 1 - (actualWidth - arrowRadius) / 2 - arrowRadius;
			int arrowBottomX = baseX + oWidth / 2;
            gAWT.drawLine(arrowBottomX, arrowBottomY, baseX + oWidth / 2 - arrowRadius, arrowBottomEndY);
			gAWT.drawLine(arrowBottomX, arrowBottomY, baseX + oWidth / 2 + arrowRadius, arrowBottomEndY);
		}
		else
		{
			// The same layout with the axes swapped: the thumb length and offset scale the width
			// minus two heights.
			int actualHeight = oHeight - 2;
			int thumbSize = ((oWidth - oHeight * 2) * hScrlBar.getViewRange()) / hScrlBar.getMaxRange();
			int offset = ((oWidth - oHeight * 2) * hScrlBar.getCurLocation()) / hScrlBar.getMaxRange();
			if(hScrlBar.isDisabled())
			{
                gAWT.setColor(WireframeLnf.getHighlightedColor(BUTTON_FILL_COLOR));
			}
			else
			{
                gAWT.setColor(BUTTON_FILL_COLOR);
			}

			//left
            gAWT.fillRect(baseX + 1, baseY + 1, actualHeight - 1, actualHeight - 1);
			//right
            gAWT.fillRect(baseX + oWidth - actualHeight - 1, baseY + 1, actualHeight - 1, actualHeight - 1);
			//middle
			if(hScrlBar.isHovering() == true)
			{
                gAWT.setColor(WireframeLnf.getHighlightedColor(BUTTON_FILL_COLOR));
			}
            gAWT.fillRect(baseX + oHeight + offset, baseY + 1, thumbSize, actualHeight - 1);

			//draw 3D rectangle
			gAWT.setColor(Color.LIGHT_GRAY);
            gAWT.draw3DRect(baseX + 1, baseY + 1, actualHeight - 1, actualHeight - 1, true);
            gAWT.draw3DRect(baseX + oWidth - actualHeight - 1, baseY + 1, actualHeight - 1, actualHeight - 1, true);
            gAWT.draw3DRect(baseX + oHeight + offset, baseY + 1, thumbSize, actualHeight - 1, true);

			//draw scroll button line
			if(hScrlBar.isDisabled())
			{
                gAWT.setColor(WireframeLnf.getDisabledBorderColor(Color.DARK_GRAY));
			}
			else
			{
                gAWT.setColor(Color.DARK_GRAY);
			}
            gAWT.drawLine(baseX + oHeight - 1, baseY + 1, baseX + oHeight - 1, baseY + oHeight - 2);
            gAWT.drawLine(baseX + oWidth - oHeight, baseY + 1, baseX + oWidth - oHeight, baseY + oHeight - 2);

			//draw arrow
			int arrowRadius = actualHeight / 5;
			// The left chevron's tip is left of its ends and the right chevron's tip is right of
			// its ends, so they point outward.
			int arrowX = baseX + (actualHeight - arrowRadius) / 2;
			int arrowEightX = baseX + (actualHeight - arrowRadius) / 2 + arrowRadius;
			int arrowY = baseY + oHeight / 2;
            gAWT.drawLine(arrowX, arrowY, arrowEightX, baseY + oHeight / 2 - arrowRadius);
			gAWT.drawLine(arrowX, arrowY, arrowEightX, baseY + oHeight / 2 + arrowRadius);

			int arrowBottomX = baseX + oWidth - 1 - (actualHeight - arrowRadius) / 2;
			int arrowBottomEndX = baseX + oWidth - 1 - (actualHeight - arrowRadius) / 2 - arrowRadius;
			int arrowBottomY = baseY + oHeight / 2;
            gAWT.drawLine(arrowBottomX, arrowBottomY, arrowBottomEndX, baseY + oHeight / 2 - arrowRadius);
			gAWT.drawLine(arrowBottomX, arrowBottomY, arrowBottomEndX, baseY + oHeight / 2 + arrowRadius);
		}

		// The border is drawn last so the fills and 3D edges never cover it.
		gAWT.setColor(Color.DARK_GRAY);
        gAWT.drawRect(baseX, baseY, oWidth - 1, oHeight - 1);
		gAWT.setColor(original);
	}

    /**
     * Translucent grey used for the buttons and the thumb, and as the base for the highlighted
     * variant.
     */
    private static final Color BUTTON_FILL_COLOR = new Color(0x6e, 0x6e, 0x6e, 0x40);
}
