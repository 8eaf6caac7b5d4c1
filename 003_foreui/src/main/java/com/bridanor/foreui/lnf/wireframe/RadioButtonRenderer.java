/*
 * Paints a radio button as a 14-pixel circle vertically centred at the left edge, filled with a
 * 7-pixel dot when selected, followed by its text. The circle colour depends on the disabled
 * state. The text colour checks disabled first, then hovering, then plain. Colour, font and clip
 * are saved and restored around the drawing.
 */
package com.bridanor.foreui.lnf.wireframe;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.RadioButton;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class RadioButtonRenderer extends BaseRenderer
{
	//overrides from IRenderer
	//---------------------------------------------------------
	public void paintElement(Graphics gAWT, BaseElement ele)
	{
		RadioButton radioBtn = (RadioButton)ele;
		int baseX = (int)radioBtn.getX();
		int baseY = (int)radioBtn.getY();
		// One pixel is taken off so outlines stay inside the element; the clip adds it back.
		int oWidth = (int)radioBtn.getWidth() - 1;
        int oHeight = (int)radioBtn.getHeight() - 1;

		final int BUTTON_WIDTH = 14;
		final int INNER_CIRCLE_WIDTH = BUTTON_WIDTH / 2;
		Color original = gAWT.getColor();
        Font originalFont = gAWT.getFont();
        Shape origClip = gAWT.getClip();
        gAWT.setClip(getIntersectClip(origClip, new Rectangle(baseX, baseY, oWidth + 1, oHeight + 1)));

        //determine button color
		if(radioBtn.isDisabled() == true)
        {
            gAWT.setColor(Color.LIGHT_GRAY);
		}
		else
		{
            gAWT.setColor(Color.DARK_GRAY);
		}
        gAWT.drawOval(baseX, baseY + (oHeight - BUTTON_WIDTH) / 2, BUTTON_WIDTH, BUTTON_WIDTH);
		if(radioBtn.isSelected())
        {
			// An inset of 4 places the 7-pixel dot about the middle of the 14-pixel circle.
			gAWT.fillOval(baseX + 4, baseY + (oHeight - BUTTON_WIDTH) / 2 + 4, INNER_CIRCLE_WIDTH, INNER_CIRCLE_WIDTH);
		}

        //Text color
		if(radioBtn.isDisabled() == true)
		{
            gAWT.setColor(WireframeLnf.getDisabledTextColor(radioBtn.getTextColor()));
		}
		else if(radioBtn.isHovering() == true)
		{
            gAWT.setColor(WireframeLnf.getHighlightedColor(radioBtn.getTextColor()));
		}
		else
		{
            gAWT.setColor(radioBtn.getTextColor());
		}

		//parse out font and font size
		String sFontName = radioBtn.getFontName();
		if(sFontName == null)
		{
			sFontName = BaseLnf.getDefaultFontNameByPlot(radioBtn.getOwnerPlot());
		}
		Font drawFont = new Font(sFontName, Font.PLAIN, (int)radioBtn.getFontSize());
		gAWT.setFont(drawFont);

        int xOffset = radioBtn.getTextMargin();
        String text = radioBtn.getText();
        Rectangle2D textBounds = measureStringBounds(gAWT, text);
        Dimension fitSize = new Dimension((int)textBounds.getWidth(), (int)textBounds.getHeight());
		// freeX is the space left after the text; the button width is not subtracted from it.
		int freeX = oWidth - fitSize.width;
		int curX = baseX + BUTTON_WIDTH;

		// With room for two margins, the text starts one margin after the button; otherwise half
		// the free space is used, or none when the text overflows. Width 99 (oWidth 98), text 60
		// and margin 5 give freeX 38, so curX = baseX + 19.
		if(freeX > xOffset * 2)
		{
			curX += xOffset;
		}
		else
		{
			curX += (freeX > 0 ? freeX / 2 : 0);
		}
        // The text box is centred vertically, and the bounds' y offset turns its top into the
        // drawString baseline.
        int curY = baseY + (oHeight - fitSize.height) / 2 + (int)textBounds.getY();
		gAWT.drawString(text, curX, curY);
        gAWT.setClip(origClip);

		gAWT.setColor(original);
		gAWT.setFont(originalFont);
	}
}
