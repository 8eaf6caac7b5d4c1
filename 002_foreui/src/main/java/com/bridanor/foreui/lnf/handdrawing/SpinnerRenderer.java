/*
 * Paints a spinner as a framed box, its text, and a button image at the right carrying up and down
 * chevrons, all clipped to the bounds. The caller's clip, color, font and stroke are restored.
 * fillElementBackground fills the box area left of the button and uses opaque white while the fill
 * color still equals a new Spinner's default.
 */
package com.bridanor.foreui.lnf.handdrawing;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Spinner;
import com.bridanor.foreui.lnf.BaseRenderer;
import com.bridanor.foreui.lnf.windows.xp.WindowsXpLnf;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

public class SpinnerRenderer extends BaseRenderer {
	private static final Color PREFERRED_BG_COLOR = Color.WHITE;
	/**
	 * Read once when the class loads, from a fresh Spinner; fills that match it are replaced by
	 * the preferred white.
	 */
	private static final Color DEFAULT_BG_COLOR = new Spinner().getFillColor();
	private static final Color ARROW_COLOR = Color.BLACK;
	
	@Override
	public void paintElement(Graphics g, BaseElement element)
	{
        Spinner sp = (Spinner)element;  
        int x = (int)sp.getX();
        int y = (int)sp.getY();
        int width = (int)sp.getWidth();
        int height = (int)sp.getHeight();
        
        Color temp = g.getColor();
        Font fTemp = g.getFont();
		Shape clipTemp = g.getClip();
		
		Rectangle curClip = new Rectangle(x, y, width, height);
		Shape worldClip = getIntersectClip(clipTemp, curClip);
		g.setClip(worldClip);
		
		// state 64: disabled
		Image image = null;
		if ( sp.getState() == 64 ) {
			image = getImageIcon("rect_disabled.png").getImage();
		} else {
			image = getImageIcon("rect.png").getImage();
		}
		drawImageWith9Grids(g, image, x, y, x + width - 1, y + height - 1, new Insets(5,5,5,5), true);

		if ( sp.getState() == 64 ) {
			g.setColor(HandDrawingLnf.getDisabledTextColor(sp.getTextColor()));
		} else {
			g.setColor(sp.getTextColor());
		}
		// The element's own font name and size are not used here; the look-and-feel's default font
		// and the element's default font size are.
		g.setFont(new Font(HandDrawingLnf.getDefaultFontName(), Font.PLAIN, sp.getDefaultFontSize()));

		String text = sp.getText();
		Rectangle2D textRect = measureStringBounds(g, text);
		Dimension textSize = new Dimension((int) textRect.getWidth(), (int) textRect.getHeight());
		int remain = width - textSize.width;
		// The text gets a 5-pixel left pad when more than 10 pixels are spare; otherwise it is
		// centred in any positive spare space, or left at x.
		int realX = x;
		if ( remain > 10 ) {
			realX += 5;
		} else {
			realX += remain > 0 ? remain / 2 : 0;
		}
		
		g.drawString(text, realX, y + (height - textSize.height) / 2 + (int) textRect.getY());
		
		if ( sp.getState() == 64 ) {
			image = getImageIcon("spinner_button_disabled.png").getImage();
		} else {
			image = getImageIcon("spinner_button.png").getImage();
		}
		// The button keeps the image's aspect ratio at the element's height: a 17x20 image at
		// height 40 gives 34 pixels.
		int btnWidth = height * image.getWidth(null) / image.getHeight(null);
		drawImageWith9Grids(g, image, x + width - btnWidth, y + 1, x + width, y + height - 1, new Insets(5,5,5,5), true);

		if ( sp.getState() == 64 ) {
			// The disabled arrow color comes from the WindowsXpLnf disabled border color helper,
			// not the disabled-text color used for the text.
			g.setColor(WindowsXpLnf.getDisabledBorderColor(ARROW_COLOR));
		} else {
			g.setColor(ARROW_COLOR);
		}
		Graphics2D g2 = (Graphics2D) g;
		Stroke oldStroke = g2.getStroke();
		g2.setStroke(new BasicStroke(height / 15.0f));
		// The chevrons are centred 2 pixels left of the button's middle, at one third and two
		// thirds of the height. Height 30 gives lineLength 3 and stroke 2; the up chevron's apex
		// is at y+9 with arms to y+12, and the down chevron's apex is at y+21 with arms to y+18.
		int lineLength = height / 10;
		g2.drawLine(x + width - 2 - btnWidth / 2, y + height / 3 - lineLength / 2, x + width - 2 - btnWidth / 2 - lineLength,
				y + height / 3 - lineLength / 2 + lineLength);
		g2.drawLine(x + width - 2 - btnWidth / 2, y + height / 3 - lineLength / 2, x + width - 2 - btnWidth / 2 + lineLength,
				y + height / 3 - lineLength / 2 + lineLength);
		g2.drawLine(x + width - 2 - btnWidth / 2, y + height - height / 3 + lineLength / 2, x + width - 2 - btnWidth / 2 - lineLength,
				y + height - height / 3 + lineLength / 2 - lineLength);
		g2.drawLine(x + width - 2 - btnWidth / 2, y + height - height / 3 + lineLength / 2, x + width - 2 - btnWidth / 2 + lineLength,
				y + height - height / 3 + lineLength / 2 - lineLength);


        g2.setStroke(oldStroke);
        g.setClip(clipTemp);
        g.setColor(temp);
		g.setFont(fTemp);
	}

	@Override
	public void fillElementBackground(Graphics g, BaseElement element) {
    	int alpha = element.getFillOpacity();
    	if ( alpha > 0 ) {
        	Color temp = g.getColor();
        	Color bc = element.getFillColor();
        	Color newbc = PREFERRED_BG_COLOR;
        	// Opacity is ignored while the fill equals the default color, so the area is then
        	// filled opaque white.
        	if ( !DEFAULT_BG_COLOR.equals(bc) ) {
        		newbc = new Color(bc.getRed(), bc.getGreen(), bc.getBlue(), alpha);
        	}
        	g.setColor(newbc);
        	
        	Image image = getImageIcon("spinner_button.png").getImage();
        	// The fill runs from x+2 to x+width-btnWidth, the button's left edge for this width,
        	// which is scaled from the height less 2.
        	int btnWidth = ((int) element.getHeight() - 2) * image.getWidth(null) / image.getHeight(null);
			g.fillRect((int)element.getX() + 2, (int)element.getY() + 2, (int)element.getWidth() - btnWidth - 2, (int)element.getHeight() - 4);
			g.setColor(temp);
        }
	}

}
