/*
 * Paints a check box: it picks a box image from the selected, hovering and disabled flags, centers
 * it vertically at the left edge, then draws the text in a plain font to its right. The color,
 * font and clip of the graphics are saved first and restored at the end, and painting is clipped
 * to the element's bounds plus one pixel.
 */
package com.bridanor.foreui.lnf.windows.xp;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.CheckBox;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class CheckBoxRenderer extends BaseRenderer{

	public void paintElement(Graphics g, BaseElement element) {
		CheckBox checkBox=(CheckBox)element;
		//get some properties
		int x=(int)checkBox.getX();
		int y=(int)checkBox.getY();
		int width=(int)checkBox.getWidth();
		int height=(int)checkBox.getHeight();
		Color oldColor=g.getColor();
		Font oldFont= g.getFont();
		Shape oldShape=g.getClip();
		//set the clip
		g.setClip(getIntersectClip(oldShape,new Rectangle(x,y,width+1,height+1)));
		//process graphics
		Image image=null;
		// Hovering is tested before disabled, so a disabled box under the pointer gets the
		// hovering image.
		if(checkBox.isSelected()){
			if(checkBox.isHovering()){
				image=getImageIcon("checkbox_selected_hovering.png").getImage();
			}else{
				if(checkBox.isDisabled()){
					image=getImageIcon("checkbox_selected_disabled.png").getImage();
				}else{
					image=getImageIcon("checkbox_selected.png").getImage();
				}
			}
		}else{
			if(checkBox.isHovering()){
				image=getImageIcon("checkbox_hovering.png").getImage();
			}else{
				if(checkBox.isDisabled()){
					image=getImageIcon("checkbox_disabled.png").getImage();
				}else{
					image=getImageIcon("checkbox_normal.png").getImage();
				}
			}
		}
		// The image height also sets where the text starts horizontally, at x0.
		int imageHeight= image.getHeight(null);
		//draw the checkBox's image
		g.drawImage(image,x,y+(height-imageHeight)/2,null);
		if(checkBox.isDisabled()){
			//get the disabled Color
			g.setColor(WindowsXpLnf.getDisabledTextColor(checkBox.getTextColor()));
		}else{
			g.setColor(checkBox.getTextColor());
		}
		//calculate the style
		//bold and italic are not supported
		int style= Font.PLAIN;
		String fontName=checkBox.getFontName();
		if(fontName==null){
		fontName= BaseLnf.getDefaultFontNameByPlot(checkBox.getOwnerPlot());
		}
		Font curFont=new Font(fontName,style,(int)checkBox.getFontSize());
		//set the font and color
		g.setFont(curFont);
		//draw the checkbox's text
		int gap=5;//the gap between the image and text
		String text=checkBox.getText();
		Rectangle2D tempRect=measureStringBounds(g,text);
		Dimension size= new Dimension((int)tempRect.getWidth(),(int)tempRect.getHeight());
		int alignWidth=width-size.width;
		//set the start x
		int x0=x+imageHeight;
		// With width 100 and text width 60, alignWidth is 40, so the text starts 5 pixels past the
		// image. With text width 95 it starts 2 pixels past it, and with text wider than the box,
		// right at the image's edge.
		if(alignWidth>10){
			x0+=gap;
		}else{
			x0+=alignWidth>0?alignWidth/2:0;
		}
		// Adding the bounds' y offset turns the centered top of the text into the baseline that
		// drawString takes.
		g.drawString(text,x0,y+(height-size.height)/2+(int)tempRect.getY());
		//restore the graphics
		g.setClip(oldShape);
		g.setColor(oldColor);
		g.setFont(oldFont);
	}
	
}
