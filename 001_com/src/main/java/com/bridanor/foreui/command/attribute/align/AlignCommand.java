/*
 * Shared base for the align commands. It supplies the tool button category, a null current value
 * and the rule for when aligning is offered, while each subclass supplies execute and its
 * description. It also has two helpers that compute the box around a list of items, one from the
 * items' integer positions and one from their elements' double positions.
 */
package com.bridanor.foreui.command.attribute.align;

import com.bridanor.foreui.command.attribute.ElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.ToolButtonCommand;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public abstract class AlignCommand extends ElementCommand implements
		ToolButtonCommand {

	/**
	 * <p>Constructs a new <code>AlignCommand</code>.</p>
	 *
	 */
	public AlignCommand() {
		this(new ArrayList<PlotItem>(),
				new ArrayList<BaseElement>(),
				new ArrayList<BaseElement>());
	}
	
	public AlignCommand(List<PlotItem> selectedItems,
			List<BaseElement> oldElements, List<BaseElement> newElements) {
		super(selectedItems, oldElements, newElements);
	}

	@Override
	public String getCategory() {
		return Messages.getString("tool.button.category.align"); //$NON-NLS-1$
	}

	@Override
	public Object getValue(List<PlotItem> plots, List<PlotItem> items, PlotItem targetItem) {
		// Aligning takes no parameter, so there is no current value to show on the button.
		return null;
	}

	@Override
	public boolean isApplicable(List<PlotItem> plots, List<PlotItem> items, PlotItem targetItem) {
		// A target and at least two items are needed, because a single item has nothing to line up
		// with.
		if (items == null || items.size() <= 1 || targetItem == null) {
			return false;
		}
		// One movable element is enough; execute skips the fixed ones.
		for (PlotItem item : items) {
			if (!item.getElement().canNotMove()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Gets bounding rect of specified items.
	 */
	protected Rectangle getBoundingRect(List<PlotItem> items) {
		// A null or empty list gives an empty rectangle at the origin.
		if (items == null || items.size() == 0) {
			return new Rectangle(0, 0, 0, 0);
		}
		
		// The minimums start at 50000 and the maximums at 0, so these act as the outer limits of
		// the result.
		int minX = 50000;
		int minY = 50000;
		int maxX = 0;
		int maxY = 0;
		for (PlotItem item : items) {
			if (item.getX() < minX) {
				minX = item.getX();
			}
			if (item.getY() < minY) {
				minY = item.getY();
			}
			// Right and bottom edges are counted as inclusive, hence the -1 here and the +1 when
			// sizing. Items at (10,20,30,40) and (50,5,10,10) give minX 10, minY 5, maxX 59 and
			// maxY 59, so the result is (10,5,50,55).
			if (item.getX() + item.getWidth() - 1 > maxX) {
				maxX = item.getX() + item.getWidth() - 1;
			}
			if (item.getY() + item.getHeight() - 1 > maxY) {
				maxY = item.getY() + item.getHeight() - 1;
			}
		}
		
		return new Rectangle(minX, minY, maxX - minX + 1, maxY - minY + 1);
	}
	
	protected Rectangle2D getBoundingRect2D(List<PlotItem> items) {
		if (items == null || items.size() == 0) {
			return new Rectangle2D.Double(0, 0, 0, 0);
		}
		
		double minX = 50000;
		double minY = 50000;
		double maxX = 0;
		double maxY = 0;
		for (PlotItem item : items) {
			// Same steps as getBoundingRect, but read from the element's double coordinates.
			BaseElement ele = (BaseElement)item.getBaseElement();
			if (ele.getX() < minX) {
				minX = ele.getX();
			}
			if (ele.getY() < minY) {
				minY = ele.getY();
			}
			if (ele.getX() + ele.getWidth() - 1 > maxX) {
				maxX = ele.getX() + ele.getWidth() - 1;
			}
			if (ele.getY() + ele.getHeight() - 1 > maxY) {
				maxY = ele.getY() + ele.getHeight() - 1;
			}
		}
		
		return new Rectangle2D.Double(minX, minY, maxX - minX + 1, maxY - minY + 1);
	}


}
