/*
 * Undoable step that moves a list element's selection one entry back. createCommand computes the
 * target index from the current selection. redo stores the present index and applies the target,
 * and undo restores the stored one. Both then refresh the wrapper and notify the command manager.
 */
package com.bridanor.foreui.command.list;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class PrevSelectCommand
      extends ListOptionBase
{
	private ElementWrapper element;
	/**
	 * Holds the index seen at the latest redo and is read by undo; before any redo it is 0.
	 */
	private int            previousIndex;
	private int            targetIndex;
	
	public PrevSelectCommand()
	{
		// A target of -1 and a null element make this instance usable only for createCommand,
		// getValue and isApplicable.
		this(null, -1);
	}
	
	public PrevSelectCommand(ElementWrapper element, int index)
	{
		this.element = element;
		this.targetIndex = index;
	}
	
	@Override
	public UndoableCommand createCommand(List<ElementWrapper> elements,
	                                     List<ElementWrapper> selectedElements,
	                                     ElementWrapper element,
	                                     Object value)
	{
		// value is ignored, because the target depends only on the element's current selection.
		if (isApplicable(elements, selectedElements, element))
			{
				com.bridanor.foreui.data.element.List selectList = (com.bridanor.foreui.data.element.List) element.getElement();
				// size matters only when the selection is negative: the target then becomes the
				// last entry, which is 3 for four items and -1 for an empty list.
				int size = selectList.getListStrings().size();
				int selectedIndex = selectList.getSelectedIndex();
				
				// Index 3 gives target 2 and index 0 gives -1; the target is fixed here and is not
				// recomputed at redo.
				if (selectedIndex >= 0)
					return new PrevSelectCommand(element, selectedIndex - 1);
				else
					return new PrevSelectCommand(element, size - 1);
			}
		
		return null;
	}
	
	@Override
	public Object getValue(List<ElementWrapper> elements,
	                       List<ElementWrapper> selectedElements,
	                       ElementWrapper element)
	{
		if (isApplicable(elements, selectedElements, element))
			{
				com.bridanor.foreui.data.element.List selectList = (com.bridanor.foreui.data.element.List) element.getElement();
				return selectList.getSelectedIndex();
			}
		
		return null;
	}
	
	@Override
	public void redo()
	{
		com.bridanor.foreui.data.element.List selectList = (com.bridanor.foreui.data.element.List) element.getElement();
		previousIndex = selectList.getSelectedIndex();
		selectList.setSelectedIndex(targetIndex);
		
		element.updateFromElement(selectList);
		if (isEnabled())
			getCommandManager().fireEvent(new CommandEvent(this));
	}
	
	@Override
	public void undo()
	{
		com.bridanor.foreui.data.element.List selectList = (com.bridanor.foreui.data.element.List) element.getElement();
		selectList.setSelectedIndex(previousIndex);
		
		element.updateFromElement(selectList);
		if (isEnabled())
			getCommandManager().fireEvent(new CommandEvent(this));
	}
	
	@Override
	public String getDescription()
	{
		return resourceBundle.getString("command.list.select.prev");
	}
	
	@Override
	public List<BaseElement> getAffectedElements()
	{
		return Arrays.asList(element.getElement());
	}
}
