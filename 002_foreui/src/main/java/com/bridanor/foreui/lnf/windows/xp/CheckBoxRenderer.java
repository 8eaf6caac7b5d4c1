/*
 * Paints an XP-style CheckBox: a box image chosen from the selected, hovering and disabled flags,
 * centered vertically at the left edge, then the text to its right in a plain font. The clip is
 * narrowed to the element while painting, and clip, color and font are restored afterwards.
 */
package com.bridanor.foreui.lnf.windows.xp;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.CheckBox;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class CheckBoxRenderer extends BaseRenderer {
		@Override
		public void paintElement(Graphics g, BaseElement e)
		{
			CheckBox res=(CheckBox)e;		
			int x=(int)res.getX();
			int y=(int)res.getY();
			int width=(int)res.getWidth();
			int height=(int)res.getHeight();

			Color colorSaved=g.getColor();
			Font fontSaved=g.getFont();
			Shape shapeClip=g.getClip();
			g.setClip(getIntersectClip(shapeClip, new Rectangle(x, y, width+1, height+1)));
			
			//draw box part
			Image img=null;
			if(res.isSelected()) //checked
			{
				// Hovering is checked before disabled, so a hovering disabled box shows the
				// hovering image.
				if(res.isHovering())
					img=getImageIcon("checkbox_selected_hovering.png").getImage();
				else if(res.isDisabled())
					img=getImageIcon("checkbox_selected_disabled.png").getImage();
				else
					img=getImageIcon("checkbox_selected.png").getImage();
			}else
			{
				if(res.isHovering())
					img=getImageIcon("checkbox_hovering.png").getImage();
				else if(res.isDisabled())
					img=getImageIcon("checkbox_disabled.png").getImage();
				else
					img=getImageIcon("checkbox_normal.png").getImage();					
			}
			int h=img.getHeight(null);
			g.drawImage(img, x, y+(height-h)/2, null);

			//draw text part
			if(res.isDisabled())
				g.setColor(WindowsXpLnf.getDisabledTextColor(res.getTextColor()));
			else
				g.setColor(res.getTextColor());
			String fontName=res.getFontName();
			if(fontName==null)
				fontName=WindowsXpLnf.getDefaultFontName();
			g.setFont(new Font(fontName, Font.PLAIN, (int)res.getFontSize()));
			String pureText=res.getText();
			Rectangle2D r2d=measureStringBounds(g, pureText);
			Dimension size=new Dimension((int)r2d.getWidth(), (int)r2d.getHeight());        	
			int padLeft=width-size.width, padLeftHeight=h;
			// Text starts after an offset equal to the box image's height, plus 5 when more than
			// 10 pixels of width are left over beyond the text, otherwise plus half the leftover;
			// e.g. width 100, text 60 and a 13-pixel image give x+18.
			int left=x+padLeftHeight;	
			if(padLeft>10)        
				left+=5;        
			else
				left+=(padLeft>0?padLeft/2:0); 
			// The text box is centered vertically, and r2d.getY() offsets it to the baseline.
			g.drawString(pureText, left, y+(height-size.height)/2+(int)r2d.getY());	  

			//restore color & font
			g.setClip(shapeClip);
			g.setColor(colorSaved);
			g.setFont(fontSaved);
		}
}
