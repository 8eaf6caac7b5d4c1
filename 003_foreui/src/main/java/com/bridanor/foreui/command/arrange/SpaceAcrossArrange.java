/*
 * Spreads the selected elements horizontally so the gaps between neighbours are equal, while the
 * outermost edges stay put. It takes the element widths away from the bounding box width to find
 * the free space. It then sorts the elements by x and lays clones out left to right from the box's
 * left edge. It returns a command with before and after clones, or null if no element changes
 * position.
 */
package com.bridanor.foreui.command.arrange;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SpaceAcrossArrange extends AbstractArrange
{
	/**
	 * Sorts by ascending x; ties compare as equal, and because Collections.sort is stable they
	 * keep their selection order.
	 */
	private static final Comparator<ElementWrapper> xComparator = new Comparator<ElementWrapper>()
	{
		@Override
		public int compare(ElementWrapper e1, ElementWrapper e2)
		{
			double x1 = e1.getElement().getX();
			double x2 = e2.getElement().getX();
			if(x1 > x2)
			{
				return 1;
			}
			else if(x1 == x2)
			{
				return 0;
			}
			else
			{
				return -1;
			}
		}
	};

	public SpaceAcrossArrange()
	{
		this(new ArrayList(), new ArrayList(), new ArrayList());
	}

	public SpaceAcrossArrange(List<ElementWrapper> allElements, List<BaseElement> oldElements, List<BaseElement> newElments)
	{
		super(allElements, oldElements, newElments);
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper anchorElement, Object value)
	{
		boolean hasMove = false;

		Rectangle2D bounds = getBounds(selectedElements);
		double space = bounds.getWidth();

		// free horizontal space, shared evenly between the gaps
		for(ElementWrapper current : selectedElements)
		{
			space = space - current.getElement().getWidth();
		}
		// For example, a box width of 100 and widths of 20, 20 and 30 leave 30 free, split over
		// two gaps of 15; the divisor is the gap count.
		space = space / (selectedElements.size() - 1);

		List<ElementWrapper> newSelectedList = new ArrayList();
		newSelectedList.addAll(selectedElements);

		List<BaseElement> oldElementsList = new ArrayList<BaseElement>();
		List<BaseElement> newElementsList = new ArrayList<BaseElement>();

		List<ElementWrapper> sortedElements = new ArrayList<ElementWrapper>();
		sortedElements.addAll(selectedElements);

		Collections.sort(sortedElements, xComparator);

		try
		{
			double x = bounds.getX();
			for(ElementWrapper current : sortedElements)
			{
				oldElementsList.add(current.getElement().clone());
				
				BaseElement tempE = current.getElement().clone();

				if(!tempE.canNotMove())
				{
					if(tempE.getX() != x)
					{
						tempE.moveX(x);
						hasMove = true;
					}
					// Each next element starts after this width plus one gap, so in the example
					// the elements land at left, left+35 and left+70.
					x = x + tempE.getWidth() + space;
				}
				newElementsList.add(tempE);
			}
		}
		catch(Exception e)
		{
			LOG.error(e.getMessage(), e);
		}
		if(hasMove)
		{
			// The sorted list is passed because the clone lists were filled in sorted order and
			// must match it by index.
			return new SpaceAcrossArrange(sortedElements, oldElementsList, newElementsList);
		}
		else
		{
			return null;
		}
	}

	@Override
	public String getDescription()
	{
		return resourceBundle.getString("command.arrange.space.across");
	}

	@Override
	public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper anchorElement)
	{
		// At least three elements are needed, since two leave no inner gap to even out.
		if(selectedElements == null || selectedElements.size() <= 2 || anchorElement == null)
		{
			return false;
		}
		for(ElementWrapper current : selectedElements)
		{
			BaseElement e = current.getElement();
			if(e.canNotMove())
			{
				return false;
			}
			else
			{
				continue;
			}
		}
		return true;
	}

}
