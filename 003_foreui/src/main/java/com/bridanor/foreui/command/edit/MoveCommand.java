/*
 * Undoable move of plot elements. The inherited redo and undo apply the end or start element
 * states. Each then walks up from the first element's container, rebuilding every enclosing Group
 * until it reaches a container that is not a Group. getAffectedElements reports the moved elements
 * followed by the containers collected for them.
 */
package com.bridanor.foreui.command.edit;

import com.bridanor.foreui.command.UndoRedoManager;
import com.bridanor.foreui.command.element.AbstractElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MoveCommand extends AbstractElementCommand
{
	public MoveCommand(List<ElementWrapper> sourceItems, List<BaseElement> startElements,
			List<BaseElement> endElements)
	{
		super(sourceItems, startElements, endElements);
	}

	@Override
	public String getDescription()
	{
		return resourceBundle.getString("command.edit.move");
	}

	@Override
	public void redo()
	{
		super.redo();
		
		// An empty list skips the rebuild. Only the first end element's container chain is walked,
		// so groups around other moved elements are not remade here.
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
		
		// Mirrors redo, but uses the first start element to pick the group chain.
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
	
	/**
	 * 해당 <code>ElementCommand</code>와 영향을 받는 객체들을 모두 반환한다. 
	 * 
	 * @return 명령의 영향을 받는 객체 목록
	 */
	@Override
	public List<BaseElement> getAffectedElements()
	{
		List<BaseElement> sources = new ArrayList<BaseElement>(this.sourceItems.size());
		// A set, so a container reached through several moved elements is appended only once,
		// after all the moved elements.
		Set<BaseElement> subElements = new HashSet<BaseElement>();
		for (ElementWrapper wrapper : sourceItems)
		{
			sources.add(wrapper.getElement());
			UndoRedoManager.collectContainers(wrapper.getElement(), subElements);
		}
		
		sources.addAll(subElements);
		return sources;
	}
}
