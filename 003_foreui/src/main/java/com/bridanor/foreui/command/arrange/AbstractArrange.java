/*
 * Shared base for the arrange commands. It puts them in the "arrange" category and offers no
 * option value. By default it needs at least two selected elements plus an anchor, and it works
 * out the selection's bounding box, which subclasses align or space against.
 */
package com.bridanor.foreui.command.arrange;

import com.bridanor.foreui.command.element.AbstractElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractArrange extends AbstractElementCommand implements OptionSource
{
	public AbstractArrange()
	{
		this(new ArrayList(), new ArrayList(), new ArrayList());
	}

	public AbstractArrange(List<ElementWrapper> allElements, List<BaseElement> oldElements, List<BaseElement> newElments)
	{
		super(allElements, oldElements, newElments);
	}

	@Override
	public String getCategory()
	{
		return "arrange";
	}

	@Override
	public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper anchorElement)
	{
		return null;
	}

	@Override
	public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper anchorElement)
	{
		// With fewer than two selected elements, or no anchor, there is nothing to arrange;
		// subclasses override this with their own limits.
		if(selectedElements == null || selectedElements.size() <= 1 || anchorElement == null)
		{
			return false;
		}
		return true;
	}

	// bounding box of the selected elements; 50000 is the start value for the minimum coordinates
	protected Rectangle2D getBounds(List<ElementWrapper> selectedElements)
	{
		if(selectedElements == null || selectedElements.size() == 0)
		{
			return new Rectangle2D.Double(0, 0, 0, 0);
		}
		double x = 50000;
		double y = 50000;
		double maxX = 0;
		double maxY = 0;
		for(ElementWrapper current : selectedElements)
		{
			BaseElement e = current.getElement();

			if(e.getX() < x)
			{
				x = e.getX();
			}
			if(e.getY() < y)
			{
				y = e.getY();
			}
			// Right and bottom edges count as inclusive, hence the -1. Elements at x 10 with width
			// 20 and at x 50 with width 10 give a box from 10 to 59, and the +1 below makes its
			// width 50.
			if(e.getX() + e.getWidth() - 1 > maxX)
			{
				maxX = e.getX() + e.getWidth() - 1;
			}
			if(e.getY() + e.getHeight() - 1 > maxY)
			{
				maxY = e.getY() + e.getHeight() - 1;
			}
		}
		return new Rectangle2D.Double(x, y, maxX - x + 1, maxY - y + 1);
	}

}
