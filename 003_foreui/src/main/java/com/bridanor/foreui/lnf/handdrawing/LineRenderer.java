/*
 * Draws a line element as a single stroke across its bounds, using the fill color and opacity as
 * the line's color. The background fill is turned off, so nothing else is painted. Stroke and
 * color are restored after drawing.
 */
package com.bridanor.foreui.lnf.handdrawing;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Line;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

public class LineRenderer extends BaseRenderer {

	@Override
	public void paintElement(Graphics g, BaseElement element) {
		// With zero opacity nothing at all is drawn.
		if (element.getFillOpacity() > 0) {
			
			Line lineElement = (Line) element;
			
	        int x = (int) lineElement.getX();
	        int y = (int) lineElement.getY();
	        int w = (int) lineElement.getWidth();
	        int h = (int) lineElement.getHeight();
	        Color originColor = g.getColor();
	        // A fill that is not a plain Color falls back to gray.
	        Color c = element.getFillColor() instanceof Color ? (Color) element.getFillColor() : Color.gray;
	        int opacity = element.getFillOpacity();
	        g.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), opacity));

	        Graphics2D g2d = (Graphics2D) g;
	        Stroke originStroke = g2d.getStroke();
	        float thickness = BaseLnf.getLnfByName(HandDrawingLnf.getName()).getMinimalLineWidth();
	        float currentLineThickness = lineElement.getThickness();
	        // The stroke is at least the look's minimum width of 2, even for thinner lines.
	        thickness = Math.max(thickness, currentLineThickness);
	        switch (lineElement.getStyle()) {
		        case 0: // normal
		            g2d.setStroke(new BasicStroke(thickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		        	break;
		        case 1: // dashed
		            // Dash lengths come from the element's own thickness, not from the widened
		            // one: thickness 1 gives a 2-wide stroke with dashes 3 on and 3 off.
		            g2d.setStroke(new BasicStroke(thickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, 
		            		new float[] {lineElement.getThickness() * 3, lineElement.getThickness() * 3}, 0));
		        	break;
		        case 2: // dotted
		            // Zero-length dashes with round caps show as dots spaced three thicknesses
		            // apart. A style outside 0 to 2 keeps the current stroke.
		            g2d.setStroke(new BasicStroke(thickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, 
		            		new float[] {0, lineElement.getThickness() * 3}, 0));
		        	break;
	        }

	        // A type outside 0 to 3 draws nothing; horizontal and vertical lines run through the
	        // middle of the bounds.
	        switch (lineElement.getType()) {
		        case 0: // horizontal
		            g.drawLine(x, y + h / 2, x + w, y + h / 2);
		        	break;
		        case 1: // top-left to bottom-right
		            g.drawLine(x, y, x + w, y + h);
		        	break;
		        case 2: // top-right to bottom-left
		            g.drawLine(x + w, y, x, y + h);
		        	break;
		        case 3: // vertical
		            g.drawLine(x + w / 2, y, x + w / 2, y + h);
		        	break;
	        }

	        g2d.setStroke(originStroke);
	        g.setColor(originColor);
		}
	}

	@Override
	public void fillElementBackground(Graphics g, BaseElement pe) {
		// ignored
	}

}
