/*
 * Paints a reference element by drawing the element it points to at the reference's position and
 * size. The target is looked up by id in the owner plot and temporarily moved and resized. It is
 * then drawn with its own style while the reference is pushed on the paint context, and afterwards
 * its geometry is put back. When no target is found, a grey dashed outline with a centred question
 * mark is drawn instead.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.theme.PaintContext;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

public class ReferenceStyle extends BaseStyle {

	private static final long serialVersionUID = 1L;
	
	@Override
	protected String getDependentTarget(String sourceUniqueName) {
		return null;
	}
	
	@Override
	public void paintElement(Graphics g, BaseElement elem, PaintContext context) {
		// Elements that are not references are ignored and nothing is drawn.
		if(!(elem instanceof Reference))
			return;
		Reference reference = (Reference)elem;
		Plot plot = reference.getOwnerPlot();
		boolean notFound = true;
		if(plot != null){
			BaseElement e = plot.getElementById(reference.getRefElemId());
			if(e != null){
				notFound = false;
				BaseStyle style = plot.getUITheme().getStyleForElement(e);
				// The target's geometry is saved so it can be restored after the target is drawn
				// in the reference's place.
				double x = e.getX();
				double y = e.getY();
				double w = e.getWidth();
				double h = e.getHeight();
				e.moveX(reference.getX());
				e.moveY(reference.getY());
				// Groups are only moved, not resized, so they keep their own size.
				if(!(e instanceof Group)){
					e.changeWidth(reference.getWidth());
					e.changeHeight(reference.getHeight());
				}
				// The push and the pop surround the draw, so that painting further down can see
				// which reference is being drawn.
				context.pushReference(reference);
				style.drawElement(g, e, context);
				context.popReference();
				e.moveX(x);
				e.moveY(y);
				if(!(e instanceof Group)){
					e.changeWidth(w);
					e.changeHeight(h);
				}
			}
		}
		if(notFound){
			Graphics2D g2 = (Graphics2D)g;
			Color color = g2.getColor();
			Font font = g2.getFont();
			Stroke curStroke = g2.getStroke();
			g2.setColor(Color.GRAY);
			g2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,
					.0f, new float[]{3.0f, 3.0f}, .0f));
			Rectangle bounds = elem.getBounds().getBounds();
			g2.drawRect(bounds.x,  bounds.y, bounds.width-1, bounds.height-1);
			// The font size is 80 percent of the smaller side, so a 50 by 30 box gets a 24-point
			// question mark.
			g2.setFont(new Font("Arial", Font.BOLD, (int)(Math.min(bounds.width, bounds.height)*0.8)));
			Rectangle2D bb = measureStringBounds(g, "?");
			g2.drawString("?", (int)(bounds.x+(bounds.width-bb.getWidth())/2), (int)(bounds.y+(bounds.height-bb.getHeight())/2+bb.getY()));
			g2.setColor(color);
			g2.setFont(font);
			g2.setStroke(curStroke);
		}
	}
	
	@Override
	public BaseElement[] createPreviewElements() {
		// Returns an empty array, so this style has no preview elements.
		return new BaseElement[0];
	}
}
