package com.bridanor.foreui.lnf.windows.xp;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.GroupFrame;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Paints a group frame border with a gap cut out for the title, then draws the title into that
 * gap.
 */
public class GroupFrameRenderer extends BaseRenderer {

	//this the font color of title text in windows xp.
	private final static Color TITLE_TEXT_COLOR=new Color(0,70,213);
	//the default text color is used to check whether it's the default text color
	private final static Color DEFAULT_TEXT_COLOR=new GroupFrame().getTextColor();

	public void paintElement(Graphics g, BaseElement element) {
		GroupFrame frame=(GroupFrame)element;
		//get some properties
		int x=(int)frame.getX();
		int y=(int)frame.getY();
		int width=(int)frame.getWidth();
		int height=(int)frame.getHeight();
		Color oldColor=g.getColor();
		Font oldFont= g.getFont();
		//create the new font
		String fontName=frame.getFontName();
		if(fontName==null){
            fontName=BaseLnf.getDefaultFontNameByPlot(frame.getOwnerPlot());
		}
		Font curFont=new Font(fontName,Font.PLAIN,(int)frame.getFontSize());
		g.setFont(curFont);
		//measure the title
		Rectangle2D tempRect=measureStringBounds(g,frame.getGroupTitle());
		Dimension titleSize=new Dimension((int)tempRect.getWidth(),(int)tempRect.getHeight());
		int titleSpaceWidth=titleSize.width+10;//5 pixels of space at each side of the title
		int textHeight=titleSize.height;
		// The border starts half the title height down, so its top line runs through the middle of
		// the title.
		int groupHeight=(frame.getTitleHeight())/2;//use this to calculate the position and size of frame.
		//set the new clip to paint the border first, leaving out the title area
		Shape oldShape=g.getClip();
		// The clip is the frame area minus a notch from x+10 to x+10+titleSpaceWidth, reaching
		// below the text. This keeps the border line from crossing the title.
		Polygon p=new Polygon();
		p.addPoint(x,y);
		p.addPoint(x,y+height+1);
		p.addPoint(x+width+1,y+height+1);
		p.addPoint(x+width+1,y);
		//the title area starts 10 pixels from the left
		p.addPoint(x+10+titleSpaceWidth,y);
		p.addPoint(x+10+titleSpaceWidth,y+(frame.getTitleHeight()+textHeight)/2);
		p.addPoint(x+10,y+(frame.getTitleHeight()+textHeight)/2);
		p.addPoint(x+10,y);		
		p.addPoint(x,y);	
		g.setClip(p);
		drawImageWith9Grids(g,frame.getState()==MultiStateElement.STATE_DISABLED?
				getImageIcon("groupframe_border_disabled.png").getImage():
					getImageIcon("groupframe_border.png").getImage(),x,y+groupHeight,x+width,y+height,
					new Insets(3,3,3,3),false);
		//restore the clip
		g.setClip(oldShape);
		//draw the string,
		if(frame.getTextColor().equals(DEFAULT_TEXT_COLOR)){
			if(frame.getState()==MultiStateElement.STATE_DISABLED){
			g.setColor(WindowsXpLnf.getDisabledTextColor(TITLE_TEXT_COLOR));	
			}else{
				g.setColor(TITLE_TEXT_COLOR);
			}
		}else{
			if(frame.getState()==MultiStateElement.STATE_DISABLED){
			g.setColor(WindowsXpLnf.getDisabledTextColor(frame.getTextColor()));	
			}else{
			g.setColor(frame.getTextColor());
			}
		}
		// The title starts at x+15, 5 pixels inside the notch.
		g.drawString(frame.getGroupTitle(),x+10+5,y+(frame.getTitleHeight()-textHeight)/2+(int)tempRect.getY());
		//restore the context
		g.setFont(oldFont);
		g.setColor(oldColor);
	}

	public Dimension getThumbSize(final BaseElement element){
		return new Dimension(100,75);
	}

	public void paintThumb(final Graphics g,final BaseElement element) {
		//we clone this element in case that we display one default thumb to make use to drag.
		try{
		// A clone is painted at a fixed 100x75 with font size 9, so the real frame's size and font
		// are never changed.
		GroupFrame tmpFrame=(GroupFrame)element.clone();
		//ensure this frame is larger enough when display.
		//we display a fixed size thumb to make use drag well.
		final Dimension thumbSize=getThumbSize(tmpFrame);
		tmpFrame.changeWidth(thumbSize.width);
		tmpFrame.changeHeight(thumbSize.height);
		tmpFrame.setFontSize(9.0F);
		paintElement(g,tmpFrame);
		}catch (CloneNotSupportedException e) {
			// If cloning fails, the error is logged and no thumb is drawn.
			LOG.error(e.getMessage(),e);
		}
	}
}
