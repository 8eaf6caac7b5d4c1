/*
 * Pastes clipboard elements so that their combined bounding box starts at a given point, instead
 * of at the offset the base paste would use. The constructor swaps in a fresh clone of the
 * clipboard and computes the box once. getOffset then turns the paste point into a shift from that
 * box. The advance and retreat hooks are left empty, so the offset never drifts between pastes.
 */
package com.bridanor.foreui.command.edit;

import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.clipboard.ElementClipboard;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

/**
 * Subclass of the standard PasteCommand that will paste the element at the desired
 * position
 */
public class PasteHereCommand extends PasteCommand {

	/**
	 * Paste position
	 */
	private int pasteX;

	/**
	 * Paste coordinates are in view units; getOffset divides them by the zoom.
	 */
	private int pasteY;

	/**
	 * Overall elements bounds
	 */
	private Rectangle bounds;

	public PasteHereCommand(PlotArea plotPanel, List<ElementWrapper> elements, List<ElementWrapper> selection,
			ElementWrapper anchor, int pasteX, int pasteY) {
		super(plotPanel, elements, selection, anchor);
		this.pasteX = pasteX;
		this.pasteY = pasteY;
		// Clones the clipboard content before the bounds are computed, because computeBounds reads
		// elements.
		this.elements = ElementClipboard.getInstance().cloneElements();
		bounds = computeBounds();
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.edit.paste.here");
	}

	/**
	 * Compute the bounds of elements
	 */
	protected Rectangle computeBounds() {
		// Null or empty clipboard content gives a zero-sized rectangle at the origin.
		if ((elements == null) || (elements.size() == 0)) {
			return new Rectangle(0, 0, 0, 0);
		}
		// Starting bounds: any element with x and y below 50000 lowers the minimum on the first
		// pass, and any positive right or bottom edge raises the maximum.
		int minX = 50000;
		int minY = 50000;
		int maxX = 0;
		int maxY = 0;
		for (ElementWrapper element : elements) {
			if (element.getX() < minX) {
				minX = element.getX();
			}
			if (element.getY() < minY) {
				minY = element.getY();
			}
			// The right and bottom edges are inclusive. For example, x 10 with width 20 gives maxX
			// 29, and a width of 29 - 10 + 1 = 20.
			if (element.getX() + element.getWidth() - 1 > maxX) {
				maxX = element.getX() + element.getWidth() - 1;
			}
			if (element.getY() + element.getHeight() - 1 > maxY) {
				maxY = element.getY() + element.getHeight() - 1;
			}
		}
		// One is added back to each size because maxX and maxY are inclusive. Two elements at x 10
		// width 20 and at x 50 width 5 give minX 10 and maxX 54, so the width is 45.
		return new Rectangle(minX, minY, maxX - minX + 1, maxY - minY + 1);
	}

	/**
	 * Returns the offset from the elements' bounds to the paste position
	 */
	@Override
	protected Point getOffset(int action_type) {
		// The paste position is divided by zoom before the bounds origin is subtracted. For
		// example, pasteX 200 at zoom 2.0 with bounds.x 30 gives an offset of 70.
		double zoom = plotPanel.getZoom();
		return new Point((int) (pasteX / zoom - bounds.x), (int) (pasteY / zoom - bounds.y));
	}

	/**
	 * The offset stays fixed, so every paste lands at the requested position.
	 */
	@Override
	protected void advanceOffset(Point offset) {
		// Do not advance offset
	}

	/**
	 * Kept empty like advanceOffset, so repeated pastes and undos all use the offset from
	 * getOffset.
	 */
	@Override
	protected void retreatOffset() {
		// Do not retreat offset
	}

}
