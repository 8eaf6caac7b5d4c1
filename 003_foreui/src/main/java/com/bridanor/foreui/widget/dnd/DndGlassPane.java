/*
 * Draws a half-transparent preview of one or more elements over the window while they are dragged,
 * and reports the rectangle they cover. setSampleElement sets the elements and the zoom factor
 * together, and both paintComponent and getSampleBounds read that same array and scale. Hiding the
 * pane drops the elements, so it paints nothing until new ones are set.
 */
package com.bridanor.foreui.widget.dnd;

import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.dnd.DragSource;

import javax.swing.JComponent;

public class DndGlassPane extends JComponent {

	private static final long serialVersionUID = 1L;
	private double scale = 1.0;
	private ElementWrapper[] sampleElement;

	public DndGlassPane() {
		this.setVisible(false);
		this.setOpaque(false);
		this.setCursor(DragSource.DefaultMoveDrop);
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	public ElementWrapper[] getSampleElement() {
		return sampleElement;
	}

	public void setSampleElement(ElementWrapper[] sampleElement, double scale) {
		this.sampleElement = sampleElement;
		this.scale = scale;
	}

	@Override
	public void setVisible(boolean aFlag) {
		if (!aFlag) {
			// Drop the preview when hidden so a stale drag sample is never painted or measured
			// later.
			sampleElement = null;
		}
		super.setVisible(aFlag);
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (sampleElement != null) {
			for (ElementWrapper e : sampleElement) {
				double inverseScale = 1 / scale;
				Graphics2D g2 = (Graphics2D) g;
				ImageUtil.enableAntiAlias(g2);
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
				g2.scale(scale, scale);
				e.paint(g2);
				// Undo the zoom so the next element, and later painting on the same Graphics,
				// start from the unscaled transform.
				g2.scale(inverseScale, inverseScale);
				ImageUtil.disableAntiAlias(g2);
			}
		}
	}

	public Rectangle getSampleBounds(){
		if (sampleElement != null) {
			int x = 9999;
			int y = 9999;
			int right = 0;
			int bottom = 0;
			for (ElementWrapper e : sampleElement) {
				x = Math.min(x, e.getX());
				y = Math.min(y, e.getY());
				// Positions are used as they stand while sizes are zoomed: an element at x 10,
				// width 100, scale 0.5 gives right = 10 + 50 - 1 = 59.
				right = Math.max(right, e.getX() + (int) (e.getWidth() * scale) - 1);
				bottom = Math.max(bottom, e.getY() + (int) (e.getHeight() * scale) - 1);
			}
			// Continuing the example, width is 59 - 10 + 1 = 50.
			return new Rectangle(x, y, right - x + 1, bottom - y + 1);
		} else {
			return new Rectangle();
		}
	}

}
