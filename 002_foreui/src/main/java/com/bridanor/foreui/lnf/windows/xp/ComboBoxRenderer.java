/*
 * Paints an XP-style ComboBox: the selected string, a border, a drop-down button image scaled to
 * the box height, and a V-shaped arrow drawn with a stroke sized from the button width. Painting
 * is clipped to the element's bounds, and color, font, clip and stroke are restored afterwards.
 * The background is filled white while the element still has the ComboBox default fill color;
 * otherwise the base renderer fills it. Thumbnails are always filled white.
 */
package com.bridanor.foreui.lnf.windows.xp;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ComboBox;
import com.bridanor.foreui.lnf.BaseRenderer;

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

public class ComboBoxRenderer extends BaseRenderer
{
	/**
	 * Fill color of a freshly built ComboBox, used to detect an unchanged fill.
	 */
	private static final Color DEFAULT_FILL_COLOR=(new ComboBox()).getFillColor();
	private static final Color BORDER_COLOR=new Color(0x7f, 0x9d, 0xb9);
	private static final Color ARROW_COLOR=new Color(0x4d, 0x61, 0x85); 
	
		@Override
		public void paintElement(Graphics g, BaseElement e)
		{
			ComboBox cb=(ComboBox)e;
			int x=(int)cb.getX();
			int y=(int)cb.getY();
			int width=(int)cb.getWidth();
			int height=(int)cb.getHeight();

			Color colorSaved=g.getColor();
			Font fontSaved=g.getFont();
			Shape shapeClip=g.getClip();
			g.setClip(getIntersectClip(shapeClip, new Rectangle(x, y, width, height)));

			// In sim mode the selected text is not drawn; the border, button and arrow still are.
			if(!cb.isSimMode()) //draw the selected text
			{
				if(cb.isDisabled())
					g.setColor(WindowsXpLnf.getDisabledTextColor(cb.getTextColor()));
				else
					g.setColor(cb.getTextColor());
				String fontName=cb.getFontName();
				if(fontName==null)
					fontName=WindowsXpLnf.getDefaultFontName();
				g.setFont(new Font(fontName, Font.PLAIN, (int)cb.getFontSize()));	
				int textMargin=cb.getTextMargin();
				String text=cb.getSelectedString();
				Rectangle2D r2d=measureStringBounds(g, text); 
				Dimension size=new Dimension((int)r2d.getWidth(), (int)r2d.getHeight());  	
				int padLeft=width-size.width;
				int left=x;	
				// The margin is used only when the spare width is strictly more than twice it;
				// otherwise the text is centered in the spare width, or pinned to x when it does
				// not fit.
				if(padLeft>textMargin*2)        
					left+=textMargin;        
				else
					left+=(padLeft>0?padLeft/2:0);

				//paint text
				g.drawString(text, left, y+(height-size.height)/2+(int)r2d.getY()-1);
			}

			//draw border
			if(cb.isDisabled())
				g.setColor(WindowsXpLnf.getDisabledBorderColor(BORDER_COLOR));
			else
				g.setColor(BORDER_COLOR);
			g.drawRect(x, y, width-1, height-1);

			//draw button part
			Image img=null;
			if(cb.isDisabled())
				img=getImageIcon("combobox_button_disabled.png").getImage();
			else
			{
				if(cb.isHovering())
					img=getImageIcon("combobox_button_hovering.png").getImage();
				else
					img=getImageIcon("combobox_button.png").getImage();					
			}
			// The button image is scaled to height-4 with its aspect ratio kept and is inset 2
			// pixels from the top and right; e.g. height 24 and a 17×20 image give a 17×20 button.
			int h=height-4, w=h*img.getWidth(null)/img.getHeight(null);
			Insets inset=new Insets(1, 1, 1, 1);
			drawImageWith9Grids(g, img, x+width-w-2, y+2, x+width-2, y+2+h, inset, true);

			//combo-icon's color
			if(cb.isDisabled())
				g.setColor(WindowsXpLnf.getDisabledBorderColor(ARROW_COLOR));
			else
				g.setColor(ARROW_COLOR);
			// The cast requires that the caller passes a Graphics2D context.
			Graphics2D g2d=(Graphics2D)g;
			Stroke strokeSaved=g2d.getStroke();
			int w2=w/2;
			// Arrow stroke width and arm length grow with the button; e.g. w 17 gives w2 8, a 1.6
			// stroke and 4-pixel arms, with the tip near the button's horizontal middle at two
			// thirds of its height.
			float factor=w2/5.0f;
			Stroke stroke=new BasicStroke(factor);
			g2d.setStroke(stroke);		

			int sw28=w2/2; //points interval
			int x_offset=x+width-w-3+(w+1)/2, y_offset=y+1+h*2/3;
			g2d.drawLine(x_offset, y_offset, x_offset-sw28, y_offset-sw28);
			g2d.drawLine(x_offset, y_offset, x_offset+sw28, y_offset-sw28);
			g2d.setStroke(strokeSaved);

			g.setClip(shapeClip);
			g.setColor(colorSaved);
			g.setFont(fontSaved);
		}

		@Override
		public void fillElementBackground(Graphics g, BaseElement e)
		{
			// Only an unchanged default fill becomes white; a user-chosen fill color goes to the
			// base renderer.
			if(e.getFillColor().equals(DEFAULT_FILL_COLOR))
			{
				//fill combo-box's body with white color
				int left=(int)e.getX();
				int top=(int)e.getY();
				int width=(int)e.getWidth();
				int height=(int)e.getHeight();

				Color colorSaved=g.getColor();
				g.setColor(Color.white);
				g.fillRect(left, top, width, height);
				g.setColor(colorSaved);	
			}else
			  super.fillElementBackground(g, e);
		}

		@Override
		public void fillThumbBackground(Graphics g, BaseElement e)
		{
			int x=(int)e.getX();
			int y=(int)e.getY();
			Dimension d=this.getThumbSize(e); //thumb-size
			int width=d.width;
			int height=d.height;

			Color colorSaved=g.getColor();
			g.setColor(Color.white);
			// Uses the thumb size rather than the element size, and ignores fill color and
			// opacity.
			g.fillRect(x, y, width, height);
			g.setColor(colorSaved);	
		}    
}
