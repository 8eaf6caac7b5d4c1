/*
 * Pastes the elements held in the shared snapshot so that the top-left corner of their common
 * bounding box lands on a given point. The copied elements are read and their bounds measured
 * once, in the constructor. The inherited placement logic then asks computeOffset for a shift,
 * which is the same for every index, so the pasted items keep their positions relative to each
 * other.
 */
package com.bridanor.foreui.command.element.edit;

import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.PlotAreaPane;
import com.bridanor.foreui.widget.snapshot.ElementSnapshot;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

public class PasteHereCommand extends PlacementCommand {
	private int x;
	private int y;
	private Rectangle bounds;

	public PasteHereCommand(PlotAreaPane plotArea, List<ElementProxy> proxies, List<ElementProxy> removed,
			ElementProxy proxy, int x, int y) {
		super(plotArea, proxies, removed, proxy);
		this.x = x;
		this.y = y;
		copiedElements = ElementSnapshot.getInstance().copyElements();
		// Must run after copiedElements is assigned, because computeBounds reads it.
		bounds = computeBounds();
	}

	@Override
	public String getName() {
		return Messages.getString("command.edit.paste.here");
	}

	/**
	 * Bounds are inclusive: items at (10,20) sized 30x40 and at (50,5) sized 10x10 give a minimum
	 * of (10,5), a maximum of (59,59) and so Rectangle(10,5,50,55). A null or empty copy yields a
	 * zero rectangle.
	 */
	protected Rectangle computeBounds() {
		if (copiedElements == null || copiedElements.size() == 0)
			return new Rectangle(0, 0, 0, 0);

		int minX = 50000;
		int minY = 50000;
		int maxX = 0;
		int maxY = 0;

		for (ElementProxy item : copiedElements) {
			if (item.getX() < minX)
				minX = item.getX();
			if (item.getY() < minY)
				minY = item.getY();
			if (item.getX() + item.getWidth() - 1 > maxX)
				maxX = item.getX() + item.getWidth() - 1;
			if (item.getY() + item.getHeight() - 1 > maxY)
				maxY = item.getY() + item.getHeight() - 1;
		}

		return new Rectangle(minX, minY, maxX - minX + 1, maxY - minY + 1);
	}

	@Override
	protected Point computeOffset(int index) {
		// With that box and a target of (100,200), the offset is (90,195).
		return new Point(x - bounds.x, y - bounds.y);
	}

	@Override
	protected void place(Point offset) {
		// nothing to do for the paste command
	}

	@Override
	protected void prepare() {
		// nothing to do for the paste command
	}

}
