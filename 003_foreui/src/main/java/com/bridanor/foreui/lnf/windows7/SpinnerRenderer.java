/*
 * Paints a spinner: the selected value's text on the left, two stacked buttons on the right with
 * up and down arrow triangles, and a border around the text area. getButtonWidth sets the width of
 * the buttons and also narrows the text clip and the border. Color, font and clip are saved up
 * front and restored at the end. The text gets its own narrower clip, swapped in and back around
 * drawString.
 */
package com.bridanor.foreui.lnf.windows7;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Spinner;
import com.bridanor.foreui.data.intf.MultiStateElement;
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
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

public class SpinnerRenderer extends BaseRenderer {

    public void paintElement(Graphics g, BaseElement e) {
	Spinner spinner = (Spinner) e;
	int x = (int) spinner.getX();
	int y = (int) spinner.getY();
	int w = (int) spinner.getWidth();
	int h = (int) spinner.getHeight();
	
	Color c = g.getColor();
	Font f = g.getFont();
	Shape s = g.getClip();
	g.setClip(this.getIntersectClip(s, new Rectangle(x, y, w, h)));
	
	// state 64 is the disabled state
	if (spinner.getState() == MultiStateElement.STATE_DISABLED) { 
	    g.setColor(Windows7Lnf.getDisabledTextColor(spinner.getTextColor()));	
	} else {
	    g.setColor(spinner.getTextColor());
	}
	
	String fontName = spinner.getFontName();
	if (fontName == null) { 
	    fontName = BaseLnf.getDefaultFontNameByPlot(spinner.getOwnerPlot()); 
	}  
	g.setFont(new Font(fontName, Font.PLAIN, (int) spinner.getFontSize()));

	int textMargin = 5;	
	// The shown text is the values entry at getRealSelectedIndex, so that index must be within the
	// array.
	String text = spinner.getValues()[spinner.getRealSelectedIndex()];
	Rectangle2D r1 = this.measureStringBounds(g, text);
	Dimension textDimension = new Dimension((int) r1.getWidth(), (int) r1.getHeight());
	int extraSpace = w - textDimension.width;
	int drawPointX = x;
	// With more than 10 pixels to spare, the text starts 5 in from the left; otherwise it shifts
	// by half the spare width, or not at all when that is negative.
	if (extraSpace > 10) {
	    drawPointX = drawPointX + textMargin;
	} else { 
	    drawPointX = drawPointX + (extraSpace > 0 ? extraSpace / 2 : 0);
	} 
	int drawPointY = y + (h - textDimension.height) / 2 + (int) r1.getY();
	int buttonWidth = this.getButtonWidth(spinner);
	// Text is skipped in sim mode; otherwise it is clipped to w - buttonWidth - 10, so long values
	// never run under the buttons.
	if (!spinner.isSimMode()) {
	    Shape s1 = g.getClip();
	    g.setClip(new Rectangle(x, y, w - buttonWidth - textMargin - textMargin, h + 1));
	    g.drawString(text, drawPointX, drawPointY);    
	    g.setClip(s1);
	}
	
	Image buttonImage = null;
	if (spinner.getState() == MultiStateElement.STATE_DISABLED) { 
	    buttonImage = this.getImageIcon("spinner_button_disabled.png").getImage();
	} else {
	    buttonImage = this.getImageIcon("spinner_button.png").getImage();
	}
	// The top button spans y+2 to y+h/2-1 and the bottom one y+h/2+1 to y+h-2, leaving a 2-pixel
	// gap at the middle.
	BaseRenderer.drawImageWith9Grids(g, buttonImage, x + w - 2 - buttonWidth, y + 2, 
		x + w - 2, y + h / 2 - 1, new Insets(2, 2, 2, 2), true);	
	BaseRenderer.drawImageWith9Grids(g, buttonImage, x + w - 2 - buttonWidth, y + h / 2 + 1, 
			x + w - 2, y + h - 2, new Insets(2, 2, 2, 2), true);	
	
	if (spinner.getState() == MultiStateElement.STATE_DISABLED) {
	    g.setColor(Windows7Lnf.getDisabledBorderColor(ARROW_COLOR));	
	} else {
	    g.setColor(ARROW_COLOR);
	}
	Graphics2D g2D = (Graphics2D) g;
	Stroke s1 = g2D.getStroke();
	g2D.setStroke(new BasicStroke(h / 15.0F));
	int arrowHeight = h / 6;
	int arrowWidth = arrowHeight / 2;
	Polygon p1 = new Polygon(); 
	// For h=24 the arrow height is 4 and arrowWidth is 2. The tip sits on the button's center
	// column at y+4, and the base runs 8 wide at y+8.
	int x1 = x + w - 2 - buttonWidth / 2;
	int y1 = y + h / 3 - arrowWidth - 2;
	int x2 = x1 - arrowHeight;
	int y2 = y1 + arrowHeight;
	int x3 = x1 + arrowHeight;
	int y3 = y1 + arrowHeight;
	p1.addPoint(x1, y1);
	p1.addPoint(x2, y2);
	p1.addPoint(x3, y3);
	g2D.fillPolygon(p1);
	
	/*
	 * Draw down arrow.
	 */
	Polygon p2 = new Polygon();
	// The down arrow reuses the x values and mirrors the tip: for h=24 the tip is at y+20 and the
	// base at y+16.
	y1 = y + h - h / 3 + arrowWidth + 2;
	y2 = y1 - arrowHeight;
	y3 = y1 - arrowHeight;
	p2.addPoint(x1, y1);
	p2.addPoint(x2, y2);
	p2.addPoint(x3, y3);
	g2D.fillPolygon(p2);
	g2D.setStroke(s1);
	
	if (spinner.getState() == MultiStateElement.STATE_DISABLED) {
	    g.setColor(Windows7Lnf.getDisabledBorderColor(BORDER_COLOR));	
	} else {
	    g.setColor(BORDER_COLOR);
	} 
	// The border is only w - buttonWidth - 8 wide, so it encloses the text area and not the
	// buttons.
	g.drawRect(x, y + 1, w - buttonWidth - 8, h - 3);
	
	g.setClip(s);
	g.setColor(c);
	g.setFont(f);
    }
    
    private static final Color BORDER_COLOR = new Color(171, 173, 179);
    private static final Color ARROW_COLOR = new Color(95, 110, 165);	
    
    /**
     * Scales the button image to a height of h/2 - 2, keeping its aspect ratio: h=24 and a 15x10
     * image give (12-2)*15/10 = 15. The enabled image is always measured, so the width does not
     * change when the spinner is disabled.
     */
    public int getButtonWidth(Spinner spinner) {
	int h = (int) spinner.getHeight();
	Image buttonImage = this.getImageIcon("spinner_button.png").getImage();
	int buttonImageWidth = buttonImage.getWidth(null);
	int buttonImageHeight = buttonImage.getHeight(null);

	return (h / 2 - 2) * buttonImageWidth / buttonImageHeight;
    }
}
