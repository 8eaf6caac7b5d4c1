/*
 * Moves the selection up or down as one block so its bounding box sits vertically centred in the
 * anchor element's plot. Every movable clone shifts by the same offset, so the layout inside the
 * box is kept. It returns a new command holding before and after clones, or null when nothing
 * moves.
 */
package com.bridanor.foreui.command.arrange;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class CenterVerticalArrange extends AbstractArrange
{
	public CenterVerticalArrange()
	{
		this(new ArrayList<ElementWrapper>(), new ArrayList(), new ArrayList());
	}

	public CenterVerticalArrange(List<ElementWrapper> allElements, List<BaseElement> oldElements, List<BaseElement> newElments)
	{
		super(allElements, oldElements, newElments);
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper anchorElement, Object value)
	{
		boolean hasMove = false;
		// The height comes from the anchor's owner plot, so the anchor decides which plot the
		// selection is centred in.
		int height = anchorElement.getElement().getOwnerPlot().getHeight();

		Rectangle2D bounds = getBounds(selectedElements);

		// top position that centres the selection in the plot
		double centerX = (height - bounds.getHeight()) / 2.0;

		// For example, a plot height of 600 and a box at y 100 with height 200 give a top of 200,
		// so each movable element shifts by +100.
		double diff = centerX - bounds.getY();

		List<ElementWrapper> newSelectedList = new ArrayList();
		newSelectedList.addAll(selectedElements);

		List<BaseElement> oldElementsList = new ArrayList<BaseElement>();
		List<BaseElement> newElementsList = new ArrayList<BaseElement>();
		try
		{
			for(ElementWrapper current : selectedElements)
			{
				// The unchanged and moved clones are added in wrapper order, so the three lists
				// passed to the new command line up by index.
				oldElementsList.add(current.getElement().clone());
				BaseElement tempE = current.getElement().clone();

				if(!tempE.canNotMove() && diff != 0)
				{
					tempE.moveY(tempE.getY() + diff);

					hasMove = true;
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
			return new CenterVerticalArrange(newSelectedList, oldElementsList, newElementsList);
		}
		else
		{
			return null;
		}
	}

	@Override
	public String getDescription()
	{
		return resourceBundle.getString("command.arrange.center.vertical");
	}

	@Override
	public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper anchorElement)
	{
		// Unlike the base check, a single selected element is enough here, but an embedded anchor
		// or any immovable element rules the command out.
		if(selectedElements == null || selectedElements.size() <= 0 || anchorElement == null || anchorElement.getElement().isEmbeddedElement())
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
