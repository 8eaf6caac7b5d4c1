/*
 * Paints a Window element in a Mac-style look, both at full size and as a fixed 100×75 thumbnail.
 * fillElementBackground draws the optional drop shadow and fills the client area. paintElement
 * draws the border, the 9-grid title bar image, the embossed title, the title buttons and the
 * resize grip. The thumb methods repeat this with a 15-pixel title bar, and both paint paths save
 * and restore the Graphics color and font. getCloseButtonBounds reports the close button's
 * rectangle using the same offsets paintElement draws it at.
 */
package com.bridanor.foreui.lnf.macosx;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Window;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class WindowRenderer extends BaseRenderer {
   private static final Font FONT_TITLE=new Font(BaseLnf.getDefaultFontName(), Font.BOLD, 13);
   private static final Font FONT_THUMB_TITLE=new Font(BaseLnf.getDefaultFontName(), Font.PLAIN, 9);

   private static final Color COLOR_BORDER=new Color(0xa2, 0xa2, 0xa2);
   private static final Color COLOR_TITLE=new Color(0x2a, 0x2a, 0x2a);
   private static final Color COLOR_TITLE_LIGHT=new Color(0xc5, 0xc5, 0xc5);
   private static final Color PREFERRED_BG_COLOR=new Color(0xee, 0xee, 0xee);

   /**
    * Fill color of a freshly built Window; a fill equal to it counts as unchanged and is painted
    * with PREFERRED_BG_COLOR instead.
    */
   private static final Color DEFAULT_BG_COLOR=(new Window()).getFillColor();

		@Override
    public void paintElement(Graphics g, BaseElement e)
		{
			Window win=(Window)e;		
			int x=(int)win.getX();
			int y=(int)win.getY();
			int width=(int)win.getWidth();
			int height=(int)win.getHeight();			

			Color colorSaved=g.getColor();
			Font fontSaved=g.getFont();		

			g.setColor(COLOR_BORDER);
			// Outlines only the area below the title bar, starting one pixel above the bar's
			// bottom so the frame meets the bar.
			g.drawRect(x, y+win.getTitleHeight()-1, width-1, height-win.getTitleHeight());		
			
			Image img=getImageIcon("window_title.png").getImage();			
			// The title bar image is 22 pixels tall and sits at the bottom of the title area; e.g.
			// a title height of 30 gives titleTop 8, so the bar spans y+8 to y+30.
			int titleTop=win.getTitleHeight()-22;
			drawImageWith9Grids(g, img, x, y+titleTop, x+width, y+win.getTitleHeight(), new Insets(4, 4, 4, 4), true);

			//draw title
			g.setFont(FONT_TITLE);
			Rectangle2D r2d=measureStringBounds(g, win.getPureText());
			int xTitle=(int)(x+(width-r2d.getWidth())/2);
			// Centers the text box vertically between titleTop and the title height, then offsets
			// by r2d.getY() for the baseline; e.g. titleTop 8, title height 30 and text height 16
			// give a box top at y+11.
			int yTitle=(int)(y+(win.getTitleHeight()+titleTop-r2d.getHeight())/2+r2d.getY());
			
			g.setColor(COLOR_TITLE_LIGHT);
			// Drawing the light copy one pixel lower before the dark one leaves a light edge under
			// the title, giving an embossed look.
			g.drawString(win.getPureText(), xTitle, yTitle+1);
			g.setColor(COLOR_TITLE);
			g.drawString(win.getPureText(), xTitle, yTitle);

			//draw 'close,iconic,maximize' buttons or not
			int buttonCount=0;
			int padLeft=9;
			int space1=21;
			int space2=19;
			// Buttons sit 4 pixels below the top of the bar; getCloseButtonBounds uses the same
			// position as titleHeight-18.
			int padTop=titleTop+4;
			if(win.isPaintCloseButton())
			{
				// The close button is drawn while buttonCount is still 0, so it lands at x+9; each
				// later button steps by 19, e.g. with all three shown the iconic and maximize
				// buttons land at x+28 and x+47.
				g.drawImage(getImageIcon("window_close.png").getImage(), x+padLeft+buttonCount*space1, y+padTop, null);
				buttonCount++;
			}
			if(win.isPaintIconicButton())
			{
				g.drawImage(getImageIcon("window_iconic.png").getImage(), x+padLeft+buttonCount*space2, y+padTop, null);
				buttonCount++;
			}
			if(win.isPaintMaximizeButton())
			{
				g.drawImage(getImageIcon("window_maximize.png").getImage(), x+padLeft+buttonCount*space2, y+padTop, null);
				buttonCount++;
			}

			//draw the right-bottom resize icon
			Image imgResize=getImageIcon("window_resize.png").getImage();
			// The grip is anchored to the bottom-right corner using its own pixel size.
			g.drawImage(imgResize, x+width-imgResize.getWidth(null), y+height-imgResize.getHeight(null), null);

			//restore color & font
			g.setFont(fontSaved);
			g.setColor(colorSaved);
		}

		@Override
	    public Dimension getThumbSize(BaseElement be)
		{
			// Thumbnails ignore the window's real size and are always 100×75.
			return new Dimension(100, 75);
		}

		@Override
		public void paintThumb(Graphics g, BaseElement e)
		{			
			Window win=(Window)e;
			int x=(int)win.getX();
			int y=(int)win.getY();
			Dimension d=getThumbSize(e);
			int width=(int)d.getWidth();
			int height=(int)d.getHeight();		

			Color colorSaved=g.getColor();
			Font fontSaved=g.getFont();

			g.setColor(COLOR_BORDER);
			// Same layout as paintElement but with a fixed 15-pixel title bar at the very top of
			// the thumb.
			g.drawRect(x, y+15-1, width-1, height-15);		
			
			drawImageWith9Grids(g, getImageIcon("window_title.png").getImage(), x, y+0, x+width, y+15, new Insets(4, 4, 4, 4), true);
			
			//draw title
			g.setFont(FONT_THUMB_TITLE);
			Dimension size=measureStringPixelSize(g, win.getPureText());
			int xTitle=x+(width-size.width)/2;
			// Centers the measured text height in the 15-pixel bar and uses the lower edge of that
			// box as the baseline.
			int yTitle=y+(15+size.height)/2;

			g.setColor(COLOR_TITLE_LIGHT);
			g.drawString(win.getPureText(), xTitle, yTitle+1);
			g.setColor(COLOR_TITLE);
			g.drawString(win.getPureText(), xTitle, yTitle);

			//draw the right-bottom resize icon
			Image imgResize=getImageIcon("window_resize.png").getImage();
			g.drawImage(imgResize, x+width-imgResize.getWidth(null), y+height-imgResize.getHeight(null), null);

			g.setFont(fontSaved);		
			g.setColor(colorSaved);
		}

	@Override
		public void fillElementBackground(Graphics g, BaseElement e)
		{
			int x=(int)e.getX();
			int y=(int)e.getY();
			int width=(int)e.getWidth();
			int height=(int)e.getHeight();

			//paint drop-shadow or not
			Window win=(Window)e;
			// In sim mode no shadow is drawn; otherwise the shadow image, with 25-pixel fixed
			// corners, is stretched over a rectangle 25 pixels wider on each side and below, and
			// 15 pixels above the title bar image.
			if(!win.isSimMode())
			{
				int titleTop=win.getTitleHeight()-22;
				Image imgShadow=getImageIcon("window_shadow.png").getImage();
				drawImageWith9Grids(g, imgShadow, x-25, y+titleTop-15, x+width+25, y+height+25, new Insets(25, 25, 25, 25), false);
			}			

			//paint the area below the title bar
			int opacity=e.getFillOpacity();
			if(opacity>0)
			{
				Color colorSaved=g.getColor();
				Color curColor=e.getFillColor();
				Color bgColor=PREFERRED_BG_COLOR;
				// An unchanged default fill is painted fully opaque in PREFERRED_BG_COLOR whatever
				// the opacity; a changed fill uses opacity as its alpha, which new Color accepts
				// only in the range 0–255.
				if(!DEFAULT_BG_COLOR.equals(curColor)) //fill color changed
					bgColor=new Color(curColor.getRed(), curColor.getGreen(), curColor.getBlue(), opacity);
				g.setColor(bgColor);
				// Only the client area under the title bar is filled; the bar itself is covered by
				// its image.
				g.fillRect(x, y+win.getTitleHeight(), width, height-win.getTitleHeight());
				g.setColor(colorSaved);
			}
		}

		@Override
		public void fillThumbBackground(Graphics g, BaseElement e)
		{
			int opacity=e.getFillOpacity();
			if(opacity>0)
			{
				Window win=(Window)e;
				int x=(int)win.getX();
				int y=(int)win.getY();
				Dimension d=getThumbSize(e);

				Color colorSaved=g.getColor();
				Color curColor=e.getFillColor();
				Color bgColor=PREFERRED_BG_COLOR;
				if(!DEFAULT_BG_COLOR.equals(curColor)) //fill color changed
					bgColor=new Color(curColor.getRed(), curColor.getGreen(), curColor.getBlue(), opacity);
				g.setColor(bgColor);
				// Fills the thumb below its 15-pixel title bar, choosing the color the same way as
				// fillElementBackground.
				g.fillRect(x, y+15, d.width, d.height-15);
				g.setColor(colorSaved);
			}
		}

		/**
		 * Returns the close button's 14×14 area relative to the window's top-left corner, not in
		 * absolute coordinates, matching the x+9 and titleTop+4 offsets in paintElement; when no
		 * close button is painted it returns an empty rectangle at 0,0.
		 */
		public Rectangle getCloseButtonBounds(Window win)
		{
			Rectangle r=new Rectangle();
			if(win.isPaintCloseButton())
			{
				r.x=9;
				r.y=win.getTitleHeight()-18;
				r.width=14;
				r.height=14;
			}
			return r;
		}
    
}
