/*
 * Paints an XP-style Button: a background image chosen by state and stretched as a 9-grid, then
 * its text and optional icon laid out by icon placement and horizontal alignment. paintElement
 * clips to the button and builds the font from the element's bold, italic, underline, name and
 * size settings. It then measures the text, computes a left edge and vertical positions, and
 * draws, restoring color, font and clip at the end. Icon placements 2 and above stack icon and
 * text vertically; lower values put them side by side. fillElementBackground is empty because the
 * background image covers the button.
 */
package com.bridanor.foreui.lnf.windows.xp;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Button;
import com.bridanor.foreui.lnf.BaseRenderer;
import com.bridanor.foreui.util.SwingHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.TextAttribute;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

public class ButtonRenderer extends BaseRenderer {
		@Override
		public void paintElement(Graphics g, BaseElement e)
		{
			Button res=(Button)e;		
			int x=(int)res.getX();
			int y=(int)res.getY();
			int width=(int)res.getWidth();
			int height=(int)res.getHeight();

			Color colorSaved=g.getColor();
			Font fontSaved=g.getFont();
			Shape shapeClip=g.getClip();
			// The clip is one pixel wider and taller than the button so its right and bottom edge
			// pixels are still drawn.
			g.setClip(getIntersectClip(shapeClip, new Rectangle(x, y, width+1, height+1)));		

			//draw button surface.
			String imgName=null;
			// State codes 0, 16, 32 and 64 pick the normal, focus, pressed and disabled images; 64
			// also switches the text to the disabled color further down.
			switch(res.getState())
			{

			case 0: //normal
				imgName="button_bg.png";
				break;
			case 16: //focus
				imgName="button_bg_focus.png";
				break;
			case 32: //pressed
				imgName="button_bg_pressed.png";
				break;      
			case 64: //disabled
				imgName="button_bg_disabled.png";
				break;           
			}
			Insets inset=new Insets(4, 4, 4, 4);
			drawImageWith9Grids(g, getImageIcon(imgName).getImage(), x, y, x+width, y+height, inset, true);

			//adjust button font
			int style=Font.PLAIN;
			if(res.isBold())
				style|=Font.BOLD;
			if(res.isItalic())
				style|=Font.ITALIC;
			String fontName=res.getFontName();
			if(fontName==null)
				fontName=WindowsXpLnf.getDefaultFontName();
			// Bold and italic are OR'ed into the style bits, and a missing font name falls back to
			// the look-and-feel default.
			Font fontButton=new Font(fontName, style, (int)res.getFontSize());
			if(res.isUnderline())
			{
				Map map=new HashMap();
				map.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
				// Underline is applied as a TextAttribute on a derived font; where
				// SwingHelper.isJava16OrLater() is false, the text is instead underlined by
				// SwingHelper.drawUnderlinedString.
				fontButton=fontButton.deriveFont(map);
			}
			g.setFont(fontButton); //button has its font		

			String text=res.getPureText();
			ImageData imgData=res.getImageData(null);
			// With neither text nor an image, only the background is painted.
			if(text.length()>0 || imgData!=null)
			{			
				int contentMargin=res.getContentMargin();
				Dimension sizeContent=new Dimension(0, 0); //text size

				//get text bounds
				int titleOffset=0;				
				if(text.length()>0)
				{
					Rectangle2D r2d=measureStringBounds(g, text);
					sizeContent.width=(int)r2d.getWidth();
					sizeContent.height=(int)r2d.getHeight();	
					// titleOffset is the bounds' Y, added to each text top to get the drawString
					// baseline.
					titleOffset=(int)r2d.getY();
				}
				int contentWidth=sizeContent.width, contentHeight=sizeContent.height;

				//draw content
				int left=x;		
				if(res.getIconPlacement()>=2) //top/bottom
				{	
					//adjust button border-pad-area.				
					if(imgData!=null)
					{
						contentWidth=Math.max(contentWidth, imgData.getDisplayHeight());
						contentHeight+=imgData.getDisplayWidth()+res.getIconTextGap();						
					}
					// Alignment values -1, 0 and 1 mean left, center and right. Left and right
					// keep contentMargin from the edge when the spare width holds twice the
					// margin, otherwise they split the spare width evenly; e.g. width 80, content
					// 50 and margin 10 give left x+10 or right x+20, while margin 20 gives x+15
					// either way. Centering can start left of x when the content is wider than the
					// button, and the clip trims it.
					int freeWidth=width-contentWidth;				
					switch(res.getHorAlign()) //adjusted by horizontal-align
					{
		case -1: //left
			if(freeWidth>=contentMargin*2)
				left+=contentMargin;						
			else
				left+=freeWidth>0?freeWidth/2:0; 
			break;
		case 0: //center
			left+=freeWidth/2;
			break;
		case 1: //right
			if(freeWidth>=contentMargin*2)
				left+=width-contentMargin-contentWidth;						
			else
				left+=width-(freeWidth>0?freeWidth/2:0)-contentWidth;						
			break;
					}					

					//draw image&text
					if(imgData!=null)
					{
						// The icon is centered on the button unless the alignment is left, where
						// it shares the content's left edge, or right, where its right edge lines
						// up with the text's right edge.
						int left2=x+(width-imgData.getDisplayWidth())/2; //always keep relative-centered for image
						if(res.getHorAlign()==-1)
						  left2=left;
						else if(res.getHorAlign()==1)
						  left2=left+sizeContent.width-imgData.getDisplayWidth();
						if(res.getIconPlacement()==2) //image paints on top.
						{
							// Centers the stacked icon, gap and text block; e.g. height 60, icon
							// 16, gap 4 and text 14 put the icon at y+13 and the text box top at
							// y+33.
							int top=y+(height-imgData.getDisplayHeight()-res.getIconTextGap()-sizeContent.height)/2;
							g.drawImage(imgData.getDisplayImage(), left2, top, null);

							if(res.getState()==64) //draw sketched-text
								g.setColor(WindowsXpLnf.getDisabledTextColor(res.getTextColor()));
							else //draw normal text
								g.setColor(res.getTextColor());
							top+=imgData.getDisplayHeight()+res.getIconTextGap()+titleOffset;
							int left_txt=left; //relative centered here
							if(res.isUnderline() && !SwingHelper.isJava16OrLater())
							{
								SwingHelper.drawUnderlinedString(g, text, left_txt, top);
							}else
							{
								g.drawString(text, left_txt, top);
							}
						}else
						{
							if(res.getState()==64) //draw sketched-text
								g.setColor(WindowsXpLnf.getDisabledTextColor(res.getTextColor()));
							else //draw normal text
								g.setColor(res.getTextColor());
							int left_txt=left; //relative centered here
							// Here the text comes first: the block top is computed the same way,
							// and the icon is placed after the text height plus the gap.
							int top=y+(height-imgData.getDisplayHeight()-res.getIconTextGap()-sizeContent.height)/2;
							if(res.isUnderline() && !SwingHelper.isJava16OrLater())
							{
								SwingHelper.drawUnderlinedString(g, text, left_txt, top+titleOffset);
							}else
							{
								g.drawString(text, left_txt, top+titleOffset);
							}

							int top2=top+sizeContent.height+res.getIconTextGap();
							g.drawImage(imgData.getDisplayImage(), left2, top2, null);
						}				
					}else
					{
						if(res.getState()==64) //draw sketched-text
							g.setColor(WindowsXpLnf.getDisabledTextColor(res.getTextColor()));
						else //draw normal text
							g.setColor(res.getTextColor());
						// Without an icon, the text alone is centered vertically.
						int top=y+(height-sizeContent.height)/2;
						if(res.isUnderline() && !SwingHelper.isJava16OrLater())
						{
							SwingHelper.drawUnderlinedString(g, text, left, top+titleOffset);
						}else
						{					
							g.drawString(text, left, top+titleOffset);
						}
					}
				}else
				{				
					//adjust button border-pad-area.				
					if(imgData!=null)
					{
						// In the side-by-side layout the icon and gap widen the content, and the
						// taller of icon and text sets its height.
						contentWidth+=imgData.getDisplayWidth()+res.getIconTextGap();
						contentHeight=Math.max(contentHeight, imgData.getDisplayHeight());
					}
					int freeWidth=width-contentWidth;				
					switch(res.getHorAlign()) //adjusted by horizontal-align
					{
			case -1: //left
				if(freeWidth>=contentMargin*2)
					left+=contentMargin;						
				else
					left+=freeWidth>0?freeWidth/2:0; 
				break;
			case 0: //center
				left+=freeWidth/2;
				break;
			case 1: //right
				if(freeWidth>=contentMargin*2)
					left+=width-contentMargin-contentWidth;						
				else
					left+=width-(freeWidth>0?freeWidth/2:0)-contentWidth;						
				break;
					}					


					//draw image&text
					if(imgData!=null)
					{
						// Placement 0 draws the icon at the left edge with the text after it; any
						// other value below 2 puts the text first and the icon after it. Icon and
						// text are each centered vertically on their own.
						if(res.getIconPlacement()==0) //image paints ahead of text.
						{				
							g.drawImage(imgData.getDisplayImage(), left, y+(height-imgData.getDisplayHeight())/2, null);

							if(res.getState()==64) //draw sketched-text
								g.setColor(WindowsXpLnf.getDisabledTextColor(res.getTextColor()));
							else //draw normal text
								g.setColor(res.getTextColor());
							int left_txt=left+imgData.getDisplayWidth()+res.getIconTextGap();
							int top=y+(height-sizeContent.height)/2;
							if(res.isUnderline() && !SwingHelper.isJava16OrLater())
							{
								SwingHelper.drawUnderlinedString(g, text, left_txt, top+titleOffset);
							}else
							{
								g.drawString(text, left_txt, top+titleOffset);
							}
						}else
						{							
							//draw text
							if(res.getState()==64) //draw sketched-text
								g.setColor(WindowsXpLnf.getDisabledTextColor(res.getTextColor()));
							else //draw normal text
								g.setColor(res.getTextColor());
							int left_txt=left, top=y+(height-sizeContent.height)/2;
							if(res.isUnderline() && !SwingHelper.isJava16OrLater())
							{
								SwingHelper.drawUnderlinedString(g, text, left_txt, top+titleOffset);
							}else
							{
								g.drawString(text, left_txt, top+titleOffset);
							}

							//draw image at right side
							g.drawImage(imgData.getDisplayImage(), left_txt+sizeContent.width+res.getIconTextGap(), y+(height-imgData.getDisplayHeight())/2, null);
						}
					}else
					{
						//draw text only
						if(res.getState()==64) //draw sketched-text
							g.setColor(WindowsXpLnf.getDisabledTextColor(res.getTextColor()));
						else //draw normal text
							g.setColor(res.getTextColor());
						int top=y+(height-sizeContent.height)/2;
						if(res.isUnderline() && !SwingHelper.isJava16OrLater())
						{
							SwingHelper.drawUnderlinedString(g, text, left, top+titleOffset);
						}else
						{
							g.drawString(text, left, top+titleOffset);
						}
					}
				}
			}	

			//restore color & font
			g.setFont(fontSaved);
			g.setColor(colorSaved);
			// Restoring the clip matters because it was narrowed to this button at the start.
			g.setClip(shapeClip);
		}

		/**
		 * Left empty so no base fill is drawn under the 9-grid background image.
		 */
		@Override
		public void fillElementBackground(Graphics g, BaseElement e){}
}
