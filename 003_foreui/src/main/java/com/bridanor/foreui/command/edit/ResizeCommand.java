/*
 * Undoable resize of plot elements. After the inherited redo or undo applies the end or start
 * states, each wrapper refreshes its bounds. Then the Group chain above the first element is
 * remade from the innermost group outward.
 */
package com.bridanor.foreui.command.edit;

import com.bridanor.foreui.command.element.AbstractElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.List;

public class ResizeCommand extends AbstractElementCommand
{
	/** 명령 수행의 기준이 되는 객체 */
	protected ElementWrapper anchorElement;

	public ResizeCommand(List<ElementWrapper> sourceItems, List<BaseElement> startElements,
			List<BaseElement> endElements)
	{
		super(sourceItems, startElements, endElements);

		// Throws IndexOutOfBoundsException on an empty list, so at least one wrapper is required;
		// the first one becomes the anchor.
		anchorElement = sourceItems.get(0);
	}

	@Override
	public String getDescription()
	{
		return resourceBundle.getString("command.edit.resize");
	}

	@Override
	public void redo()
	{
		super.redo();

		// Bounds are refreshed after the states are applied and before any group is remade.
		for (ElementWrapper wrapper : sourceItems)
		{
			wrapper.updateBounds();
		}
		
		if (endElements.size() > 0)
		{
			BaseElement element = endElements.get(0);
			if (element.isEmbeddedElement())
			{
				ContainerElement container = element.getContainer();
				
				//그룹 내의 객체라면 그룹 재구성 진행
				while (container instanceof Group)
				{
					Group group = (Group)container;
					group.remakeGroup();
					
					container = group.getContainer();
				}
			}
		}
	}

	@Override
	public void undo()
	{
		super.undo();
		
		// Same order as redo, with the first start element choosing the group chain.
		for (ElementWrapper wrapper : sourceItems)
		{
			wrapper.updateBounds();
		}
		
		if (startElements.size() > 0)
		{
			BaseElement element = startElements.get(0);
			if (element.isEmbeddedElement())
			{
				ContainerElement container = element.getContainer();
				
				//그룹 내의 객체라면 그룹 재구성 진행
				while (container instanceof Group)
				{
					Group group = (Group)container;
					group.remakeGroup();
					
					container = group.getContainer();
				}
			}
		}
	}
}
