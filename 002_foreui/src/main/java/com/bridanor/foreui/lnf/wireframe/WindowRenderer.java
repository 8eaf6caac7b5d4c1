/*
 * Paints a window element in the wireframe look: a translucent title bar clipped to the title
 * strip, an optional 16-pixel icon, the title text, a dark rounded border with a title separator,
 * and up to three outlined title buttons packed from the right edge. Thumbnails share the fixed
 * 100 by 75 size from getThumbSize. getCloseButtonBounds repeats the close button's placement from
 * paintElement relative to the window origin, so the two must change together. The painting
 * methods restore the color, font and clip they change.
 */
package com.bridanor.foreui.lnf.wireframe;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Window;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class WindowRenderer extends BaseRenderer {
	
	private static final Font FONT_TITLE = new Font(BaseLnf.getDefaultFontNameByPlot(null), Font.BOLD, 13);
	private static final Font FONT_THUMB_TITLE = new Font(BaseLnf.getDefaultFontNameByPlot(null), Font.PLAIN, 9);
	/**
	 * Dark gray at alpha 64, so the bar tints whatever lies beneath it.
	 */
	private static final Color TITLEBAR_FILL_COLOR = new Color( 30, 30, 30, 64 );

	@Override
	public void paintElement( Graphics g, BaseElement element )
	{
		Window window = (Window) element;
		int x = (int) window.getX();
		int y = (int) window.getY();

		// Border for whole pop-up element and normal background
		int width = (int) window.getWidth() - 1;
		int height = (int) window.getHeight() - 1;
		Color oldColor = g.getColor();
		g.setColor( TITLEBAR_FILL_COLOR );
		Shape oldClip = g.getClip();
		// The clip covers only the title strip while the round rect is 5 pixels taller, so its
		// lower rounded corners are cut off, leaving rounded top corners and a square bottom edge.
		Rectangle draw_clip = new Rectangle( x, y, width + 1, window.getTitleHeight() );
		g.setClip( getIntersectClip( oldClip, draw_clip ) );
		g.fillRoundRect( x, y, width, window.getTitleHeight() + 5, 5, 5 );
		// Title
		int image_shift = 0;
		ImageData image_data = window.getImageData( null );
		if ( image_data != null ) {
			// show icon on left top
			g.drawImage( image_data.getDisplayImage(), x + 6, y + ( window.getTitleHeight() - 16 ) / 2, 16, 16, null );
			image_shift += 16;
		}
		g.setColor( window.getTextColor() );
		Font oldFont = g.getFont();
		g.setFont( FONT_TITLE );
		Rectangle2D area = measureStringBounds( g, window.getPureText() );

		// Centers the measured text height in the bar, then adds the bounds' y offset to turn that
		// top position into a baseline.
		g.drawString( window.getPureText(), x + image_shift + 10, ( int ) ( y + ( window.getTitleHeight() - area.getHeight() ) / 2 + area.getY() ) );
		// The clip is restored before the border is drawn so the border and buttons are not cut to
		// the title strip.
		g.setClip( oldClip );
		g.setColor( Color.DARK_GRAY );
		g.drawRoundRect( x, y, width, height, 5, 5 );
		g.drawLine( x, y + window.getTitleHeight(), x + width, y + window.getTitleHeight() );

		int button_index = 1; // starts from 1
		// Leaves 5 pixels above and below each button; a 30-pixel title bar gives 20-pixel
		// buttons.
		int button_size = window.getTitleHeight() - 10;
		int button_x = 0; // starts from 0
		int button_y = 0; // starts from 0
		if ( window.isPaintCloseButton() ) {
			// Slot n sits n times (size + 5) left of the right border; with width 199 and size 20
			// the slots start at x + 174, x + 149 and x + 124. The index only advances for buttons
			// that are drawn, so hidden buttons leave no gap.
			button_x = x + width - button_index * ( button_size + 5 );
			button_y = y + 5;
			g.drawRoundRect( button_x, button_y, button_size, button_size, 4, 4 );
			g.drawLine( button_x + 5, button_y + 5, button_x + button_size - 5, button_y + button_size - 5 );
			g.drawLine( button_x + 5, button_y + button_size - 5, button_x + button_size - 5, button_y + 5 );

			button_index++;
		}
		if ( window.isPaintMaximizeButton() ) {
			button_x = x + width - button_index * ( button_size + 5 );
			button_y = y + 5;
			g.drawRoundRect( button_x, button_y, button_size, button_size, 4, 4 );
			g.drawRect( button_x + 5, button_y + 5, button_size - 10, button_size - 10 );

			button_index++;
		}
		if ( window.isPaintIconicButton() ) {
			button_x = x + width - button_index * ( button_size + 5 );
			button_y = y + 5;
			g.drawRoundRect( button_x, button_y, button_size, button_size, 4, 4 );
			g.drawLine( button_x + 5, button_y + button_size - 5, button_x + button_size - 5, button_y + button_size - 5 );

			button_index++;
		}

		g.setFont( oldFont );
		g.setColor( oldColor );
	}
	
	@Override
	public void fillElementBackground( Graphics g, BaseElement element ){
		// Fill opacity becomes the fill color's alpha; 0 or less skips painting, and above 255 the
		// Color constructor throws IllegalArgumentException.
		int alpha = element.getFillOpacity();
		if (alpha > 0){
			Color oldColor = g.getColor();
			Color newColor = getRealFillColor( element, null );
			newColor = new Color( newColor.getRed(), newColor.getGreen(), newColor.getBlue(), alpha );
			g.setColor( newColor );
			g.fillRoundRect( (int)element.getX(), (int)element.getY(), (int) element.getWidth(), (int) element.getHeight(), 5, 5 );
			g.setColor( oldColor );
		}
	}

	@Override
	public void fillThumbBackground( Graphics g, BaseElement element ){
		int alpha = element.getFillOpacity();
		if (alpha > 0){
			Dimension size = getThumbSize( element );
			Color oldColor = g.getColor();
			Color newColor = getRealFillColor( element, null );
			newColor = new Color( newColor.getRed(), newColor.getGreen(), newColor.getBlue(), alpha );
			g.setColor( newColor );
			g.fillRoundRect( (int)element.getX(), (int)element.getY(), size.width, size.height, 5, 5 );
			g.setColor( oldColor );
		}
	}

	@Override
	public Dimension getThumbSize( BaseElement element ){
		return new Dimension( 100, 75 );
	}
	
	@Override
	public void paintThumb( Graphics g, BaseElement element )
	{
		Window window = (Window) element;
		int x = (int) window.getX();
		int y = (int) window.getY();
		Dimension size = getThumbSize( element );
		
		Color oldColor = g.getColor();
		g.setColor( TITLEBAR_FILL_COLOR );
		g.fillRect( x, y, size.width, 15 );
		// Border for whole pop-up element and normal background
		g.setColor( Color.DARK_GRAY );
		g.drawRect( x, y, size.width, size.height );
		g.drawLine( x, y + 15, x + size.width, y + 15 );
		g.setColor( window.getTextColor() );
		Font oldFont = g.getFont();
		g.setFont( FONT_THUMB_TITLE );
		FontMetrics fm = g.getFontMetrics();
		// Center the title vertically in the 15 pixel title bar
		int text_center_pos = ( 15 + fm.getHeight() ) / 2;
		g.drawString( window.getPureText(), x + 5, y - 1 + text_center_pos );
		g.setFont( oldFont );
		g.setColor( oldColor );
	}

	/**
	 * Mirrors slot 1 of paintElement relative to the window origin; without a close button it
	 * returns an empty rectangle at 0,0.
	 */
	public Rectangle getCloseButtonBounds( Window window ){
		Rectangle result = new Rectangle();
		int width = (int)window.getWidth() - 1;
		int button_size = window.getTitleHeight() - 10;
		
		if (window.isPaintCloseButton()){
			// Close button is the rightmost button, relative to the window origin
			result.x = width - button_size - 5;
			result.y = 5;
			result.width = button_size;
			result.height = button_size;
		}
		return result;
	}

}
