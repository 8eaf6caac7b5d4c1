package com.bridanor.foreui.lnf.windows.xp;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Button;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;
import com.bridanor.foreui.util.PatchUtil;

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

/**
 * Paints a button as a state-specific background image stretched over its bounds, with text and an
 * optional image laid out on top.
 */
public class ButtonRenderer extends BaseRenderer{

	public void paintElement(Graphics g, BaseElement element) {
		Button btn = (Button)element;
		//get some positional properties
		int x=(int)btn.getX();
		int y=(int)btn.getY();
		int width=(int)btn.getWidth();
		int height=(int)btn.getHeight();
        //save some graphics's properties
		Color oldColor= g.getColor();
		Font oldFont= g.getFont();
		Shape oldShape=g.getClip();
		//set clip area to button area,we just paint in this area
		Shape shape= getIntersectClip(oldShape,new Rectangle(x,y,width+1,height+1));
		g.setClip(shape);
		
		String iconName=null;
		// State 64 also selects the disabled text color further down, so the background and text
		// stay in step.
		switch(btn.getState()){
		case MultiStateElement.STATE_NORMAL://normal
			iconName="button_bg.png";
			break;
		case MultiStateElement.STATE_HOVERING://focus
			iconName="button_bg_focus.png";
			break;
		case MultiStateElement.STATE_SELECTED://pressed
			iconName="button_bg_pressed.png";
			break;
		case MultiStateElement.STATE_DISABLED://disabled
			iconName="button_bg_disabled.png";
			break;
		}
		//use 9 grids painting method to paint the button's background border
		//the 4 pixel border is retained, and the other part will be stretched or compressed
		drawImageWith9Grids(g,getImageIcon(iconName).getImage(),
				x,y,x+width,y+height, new Insets(4,4,4,4),
				true);
		
		//calculate the font style
		int style=Font.PLAIN;
		if(btn.isBold()){
			style|=Font.BOLD;
		}
		if(btn.isItalic()){
			style|=Font.ITALIC;
		}
		
		//create the new font
		String fontName=btn.getFontName();
		if(fontName==null){
        fontName=BaseLnf.getDefaultFontNameByPlot(btn.getOwnerPlot());
		}
		Font curFont=new Font(fontName,style,(int)btn.getFontSize());
		//add the underline attribute if needed
		if(btn.isUnderline()){
			// The underline is put on the font here; where PatchUtil.isJre6OrAbove() is false, the
			// text is instead drawn through PatchUtil.drawStringWithUnderline below.
			Map attributes = new HashMap();
		    attributes.put (TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
            curFont= curFont.deriveFont(attributes);
		}
		g.setFont(curFont);
		
		//paint the text and image
		String text= btn.getPureText();
		ImageData curImageData= btn.getImageData(null);
		// With no text and no image only the background is painted. Text is dereferenced here, so
		// getPureText must not return null.
		if(text.length()<=0&&curImageData==null){
			//do nothing.
		}else{
			//calculate the text and image's location
			int margin=btn.getContentMargin();
			int textWidth=0,textHeight=0,y0=0;
			if(text.length()>0){
				Rectangle2D tempRect=measureStringBounds(g,text);
				textWidth=(int)tempRect.getWidth();
				textHeight=(int)tempRect.getHeight();
				// The text's top edge plus y0 gives the y passed to drawString. This holds in
				// every branch below.
				y0=(int)tempRect.getY();
			}
			//size of the whole content, starting with the text's size
			int imageWidth=textWidth,imageHeight=textHeight;
			int x0;
			// Placement 0 is image left and 1 is image right; 2 is image on top, and any higher
			// value puts it below.
			if(btn.getIconPlacement()>=2){// image at top or bottom of text
				if(curImageData!=null){
					imageWidth=Math.max(textWidth,curImageData.getDisplayWidth());
					imageHeight=textHeight+curImageData.getDisplayHeight()+btn.getIconTextGap();
				}		
				// alignWidth is the spare horizontal room and is negative when the content is
				// wider than the button.
				int alignWidth=width-imageWidth;
				x0=x;
				switch(btn.getHorAlign()){
				case -1://left
					// The margin is used only if it fits on both sides; otherwise the content is
					// centered in the spare room, or pinned to x when there is none. Example:
					// width 80, content 70, margin 8 gives alignWidth 10, less than 16, so x0 is
					// x+5.
					if(alignWidth>=margin*2){
						x0=x0+margin;
					}else{
						x0=x0+(alignWidth>0?alignWidth/2:0);
					}
					break;
				case 0://center
					// A negative alignWidth moves x0 left of x; the clip cuts off the overflow.
					x0=x0+(alignWidth/2);
					break;
				case 1://right
					// Right alignment mirrors the left case from the right edge.
					if(alignWidth>=margin*2){
						x0=x0+width-margin-imageWidth;
					}else{
						x0=x0+width-(alignWidth>0?alignWidth/2:0)-imageWidth;
					}
					break;
				}
				if(curImageData!=null){
					//we have got the imageWidth,imageHeight,now calculate the image and the text's position
					int x1=x+(width-curImageData.getDisplayWidth())/2;//image start x
					int x2=x+(width-textWidth)/2;//text start x
					int y1=0,y2=0;
					if(btn.getHorAlign()==-1){
						x1=x0;
						x2=x0;
					}else if(btn.getHorAlign()==1){
						x1=x0+imageWidth-curImageData.getDisplayWidth();
						x2=x0+imageWidth-textWidth;
					}
					//if display image at top of text
					if(btn.getIconPlacement()==2){
						//calculate the y
						y1=y+(height-curImageData.getDisplayHeight()-btn.getIconTextGap()-textHeight)/2;
						g.drawImage(curImageData.getDisplayImage(),x1,y1,null);
						if(btn.getState()==MultiStateElement.STATE_DISABLED){
		            		g.setColor(WindowsXpLnf.getDisabledTextColor(btn.getTextColor()));
		            	}else{
		            		g.setColor(btn.getTextColor());
		            	}
						//set y2= y1+ imageHeight +gap +text's Y
						y2=y1+curImageData.getDisplayHeight()+btn.getIconTextGap()+y0;
						// draw underline if needed
						if(btn.isUnderline()&&!PatchUtil.isJre6OrAbove()){
							PatchUtil.drawStringWithUnderline(g,text,x2,y2);
						}else{
							g.drawString(text,x2,y2);
						}
					}else{// display image at bottom of text ,y1 not equals y2
						if(btn.getState()==MultiStateElement.STATE_DISABLED){
		            		g.setColor(WindowsXpLnf.getDisabledTextColor(btn.getTextColor()));
		            	}else{
		            		g.setColor(btn.getTextColor());
		            	}
						//calculate the y2
						y2=y+(height-curImageData.getDisplayHeight()-btn.getIconTextGap()-textHeight)/2;
						// draw underline if needed
						if(btn.isUnderline()&&!PatchUtil.isJre6OrAbove()){
							PatchUtil.drawStringWithUnderline(g,text,x2,y2+y0);
						}else{
							g.drawString(text,x2,y2+y0);
						}
						//set y1= y2+textHeight,the text's bottom
						y1=y2+textHeight+btn.getIconTextGap();
						g.drawImage(curImageData.getDisplayImage(),x1,y1,null);
					}
				}else{//no image
					if(btn.getState()==MultiStateElement.STATE_DISABLED){
	            		g.setColor(WindowsXpLnf.getDisabledTextColor(btn.getTextColor()));
	            	}else{
	            		g.setColor(btn.getTextColor());
	            	}
					//y1=y2,y=y1+y0
					int y1=y+(height-textHeight)/2;
					// draw underline if needed
					if(btn.isUnderline()&&!PatchUtil.isJre6OrAbove()){
						PatchUtil.drawStringWithUnderline(g,text,x0,y1+y0);
					}else{
						g.drawString(text,x0,y1+y0);
					}
				}
			}else{// image at left or right of text ,y1 not equals y2
				if(curImageData!=null){
					imageWidth=imageWidth+curImageData.getDisplayWidth()+btn.getIconTextGap();
					imageHeight=Math.max(textHeight,curImageData.getDisplayHeight());
				}	
				int alignWidth=width-imageWidth;
				x0=x;
				switch(btn.getHorAlign()){
				case -1://left
					if(alignWidth>=margin*2){
						x0=x0+margin;
					}else{
						x0=x0+(alignWidth>0?alignWidth/2:0);
					}
					break;
				case 0://center
					x0=x0+(alignWidth/2);
					break;
				case 1://right
					if(alignWidth>=margin*2){
						x0=x0+width-margin-imageWidth;
					}else{
						x0=x0+width-(alignWidth>0?alignWidth/2:0)-imageWidth;
					}
					break;
				}
				//step 2 start
				if(curImageData!=null){
					//we have got the imageWidth,imageHeight,now calculate the image and the text's position
					int x1,x2;
					int y1,y2;
					if(btn.getIconPlacement()==0){//image at left of text
						x1=x0;
						x2=x0+curImageData.getDisplayWidth()+btn.getIconTextGap();
						// Image and text are centered vertically each on its own, so they can
						// differ in top edge.
						y1=y+(height-curImageData.getDisplayHeight())/2;
						g.drawImage(curImageData.getDisplayImage(),x1,y1,null);
                        if(btn.getState()==MultiStateElement.STATE_DISABLED){
		            		g.setColor(WindowsXpLnf.getDisabledTextColor(btn.getTextColor()));
		            	}else{
		            		g.setColor(btn.getTextColor());
		            	}
						//calculate the y2
						y2=y+(height-textHeight)/2;
						// draw underline if needed
						if(btn.isUnderline()&&!PatchUtil.isJre6OrAbove()){
							PatchUtil.drawStringWithUnderline(g,text,x2,y2+y0);
						}else{
							g.drawString(text,x2,y2+y0);
						}
					}else{//image at right of text
						if(btn.getState()==MultiStateElement.STATE_DISABLED){
		            		g.setColor(WindowsXpLnf.getDisabledTextColor(btn.getTextColor()));
		            	}else{
		            		g.setColor(btn.getTextColor());
		            	}
						x1=x0;
						y1=y+(height-textHeight)/2;
						// draw underline if needed
						if(btn.isUnderline()&&!PatchUtil.isJre6OrAbove()){
							PatchUtil.drawStringWithUnderline(g,text,x1,y1+y0);
						}else{
							g.drawString(text,x1,y1+y0);
						}
						// The image starts after the measured text width plus the gap.
						x2=x1+textWidth+btn.getIconTextGap();
						y2=y+(height-curImageData.getDisplayHeight())/2;
						g.drawImage(curImageData.getDisplayImage(),x2,y2,null);
					}
				}else{//no image
					if(btn.getState()==MultiStateElement.STATE_DISABLED){
	            		g.setColor(WindowsXpLnf.getDisabledTextColor(btn.getTextColor()));
	            	}else{
	            		g.setColor(btn.getTextColor());
	            	}
					//y1=y2,y=y1+y0
					int y1=y+(height-textHeight)/2;
					// draw underline if needed
					if(btn.isUnderline()&&!PatchUtil.isJre6OrAbove()){
						PatchUtil.drawStringWithUnderline(g,text,x0,y1+y0);
					}else{
						g.drawString(text,x0,y1+y0);
					}
				}
			}
		}
		//restore graphics properties
		g.setFont(oldFont);
		g.setColor(oldColor);
		g.setClip(oldShape);
	}
	//the button use 9 grids renderer to make the bottom and don'nt fill background
	public void fillElementBackground(Graphics g, BaseElement element) {
		//button use 9 grids renderer to make the bottom and don'nt fill background.
	}

}
