package com.bridanor.foreui.lnf.windows.xp;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ComboBox;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

public class ComboBoxRenderer extends BaseRenderer{
	
	/**
	 * The default fill comes from a freshly built ComboBox, so fillElementBackground can tell an
	 * unchanged fill.
	 */
	private final static Paint DEFAULT_FILL_COLOR=new ComboBox().getFillColor();
	private final static Color BORDER_COLOR=new Color(0x7F,0x9D,0xB9);
	private final static Color ARROW_COLOR=new Color(0x4D,0x61,0x85);
	
	public void paintElement(Graphics g,BaseElement element){
		ComboBox comboBox=(ComboBox)element;
		//get some positional properties
		int x=(int)comboBox.getX();
		int y=(int)comboBox.getY();
		int width=(int)comboBox.getWidth();
		int height=(int)comboBox.getHeight();
        //save some graphics's properties
		Color oldColor= g.getColor();
		Font oldFont=g.getFont();
		Shape oldShape=g.getClip();
		//set clip area to combo box area
		Shape shape=getIntersectClip(oldShape,new Rectangle(x,y,width,height));
		g.setClip(shape);
		
		//text
		//hide text in "sim" mode
		if(!comboBox.isSimMode()){
			if(comboBox.isDisabled()){
				//get the disabled Color
				g.setColor(WindowsXpLnf.getDisabledTextColor(comboBox.getTextColor()));
			}else{
				g.setColor(comboBox.getTextColor());
			}
			//set the font
			String fontName=comboBox.getFontName();
			if(fontName==null){
				fontName=BaseLnf.getDefaultFontNameByPlot(comboBox.getOwnerPlot());
			}
			g.setFont(new Font(fontName,Font.PLAIN,(int)comboBox.getFontSize()));
			//get text area margin
			int margin=comboBox.getTextMargin();
			//we just want to display the current selected item in one row
			String text=comboBox.getSelectedString();
			Rectangle2D tempRect=measureStringBounds(g,text);
			Dimension strSize=new Dimension((int)tempRect.getWidth(),(int)tempRect.getHeight());
			int alignWidth=width-strSize.width;
			//set the start x
			int x0=x;
			// The margin is used only if more than twice its size is spare; otherwise the text is
			// centered in the spare room, or put at x.
			if(alignWidth>margin*2){
				x0+=margin;
			}else{
				x0+=alignWidth>0?alignWidth/2:0;
			}
			// The extra -1 raises the text one pixel above its centered position.
			g.drawString(text,x0,y+(height-strSize.height)/2+(int)tempRect.getY()-1);
		}
		if(comboBox.isPaintDecoration()){
			//draw the border
			if(comboBox.isDisabled()){
				g.setColor(WindowsXpLnf.getDisabledBorderColor(BORDER_COLOR));
			}else{
				g.setColor(BORDER_COLOR);
			}
			g.drawRect(x,y,width-1,height-1);
			//draw the button
			String iconName=null;
			if(comboBox.isDisabled()){
				iconName="combobox_button_disabled.png";
			}else if(comboBox.isHovering()){
				iconName="combobox_button_hovering.png";
			}else{
				iconName="combobox_button.png";
			}
			Image image=getImageIcon(iconName).getImage();
			// The button image is inset 2 pixels top and bottom, and its width keeps the source
			// aspect ratio. Example: height 24 gives imageHeight 20; a 17x21 source gives 20*17/21
			// = 16.
			int imageHeight=height-4;
			int imageWidth=imageHeight*image.getWidth(null)/image.getHeight(null);
			//draw the icon with the 9 grids border method
			drawImageWith9Grids(g,image, x+width-imageWidth-2,y+2,x+width-2,y+2+imageHeight,
					new Insets(1,1,1,1),true);
			//draw the arrow
			if(comboBox.isDisabled()){
				g.setColor(WindowsXpLnf.getDisabledBorderColor(ARROW_COLOR));
			}else{
				g.setColor(ARROW_COLOR);
			}
			// This cast requires the Graphics to be a Graphics2D.
			Graphics2D g2=(Graphics2D)g;
			Stroke oldStroke=g2.getStroke();
			// Each arm of the arrow is half the button width, and the stroke is a fifth of that.
			// Example: imageWidth 16 gives lineLength 8, stroke 1.6 and arms reaching 4 pixels
			// out.
			int lineLength=imageWidth/2;
			g2.setStroke(new BasicStroke((float)lineLength/5));
			int halfLineLength=lineLength/2;
			// The tip sits near the button's horizontal center, two thirds of the way down.
			int arrowX=x+width-imageWidth-3+(imageWidth+1)/2;
			int arrowY=y+1+imageHeight*2/3;
		//draw a "v" to represent the arrow
			g2.drawLine(arrowX,arrowY,arrowX-halfLineLength,arrowY-halfLineLength);
			g2.drawLine(arrowX,arrowY,arrowX+halfLineLength,arrowY-halfLineLength);
			g2.setStroke(oldStroke);
		}
		//restore graphics's properties
		g.setClip(oldShape);
		g.setColor(oldColor);
		g.setFont(oldFont);
	}
	
	//a decorated combo box with the default fill color uses a white background
	public void fillElementBackground(Graphics g,BaseElement element){
		ComboBox comboBox=(ComboBox)element;
		if(comboBox.isPaintDecoration()){
			// Only an unchanged default fill is replaced with white; any custom fill goes to the
			// base renderer.
			if(element.getFillColor().equals(DEFAULT_FILL_COLOR)){
				int x=(int)element.getX();
				int y=(int)element.getY();
				int w=(int)element.getWidth();
				int h=(int)element.getHeight();
				Color oldColor=g.getColor();
				//set it's background to white
				g.setColor(Color.WHITE);
				g.fillRect(x,y,w,h);
				g.setColor(oldColor);
			}else{
				super.fillElementBackground(g,element);
			}
		}else{
			super.fillElementBackground(g,element);
		}
	}
	
	//the combo box in the component library use a white background in the thumb
	public void fillThumbBackground(Graphics g,BaseElement element){
		// The thumb is filled at its thumb size, not at the element's own size.
		int x=(int)element.getX();
		int y=(int)element.getY();
        final Dimension thumbSize=getThumbSize(element);
		int w=thumbSize.width;
		int h=thumbSize.height;
		Color oldColor=g.getColor();
		//set it's  thumb background to white
		g.setColor(Color.WHITE);
		g.fillRect(x,y,w,h);
		g.setColor(oldColor);
	}

}
