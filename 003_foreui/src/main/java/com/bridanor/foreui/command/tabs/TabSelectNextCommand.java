/*
 * Moves a Tabs element's selection one tab to the right, as an undoable command that also works as
 * an OptionSource factory. createCommand yields a command only when the wrapper holds a Tabs and a
 * later tab exists; otherwise it returns null. redo records the old index, advances it and
 * refreshes the wrapper. undo restores the recorded index, but only if redo actually advanced it.
 */
package com.bridanor.foreui.command.tabs;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Tabs;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.Arrays;
import java.util.List;

public class TabSelectNextCommand extends AbstractCommand implements OptionSource
{
	private ElementWrapper element;
	private int previousIndex = -1;
	// -1 means the next tab has not been selected yet
	private int newIndex = -1;

	/**
	 * Leaves element null, so only the OptionSource methods can run on this instance, because
	 * redo, undo and getAffectedElements dereference element.
	 */
	public TabSelectNextCommand()
	{
		this(null);
	}

	public TabSelectNextCommand(ElementWrapper element)
	{
		this.element = element;
	}

	@Override
	public String getDescription() 
	{
		return resourceBundle.getString("command.tabs.select.next");
	}

	@Override
	public void redo()
	{
		Tabs tabs = (Tabs)element.getElement();
		
		int tabsCount = tabs.getTabText().length;
		
		// Recorded even when the move is refused, but undo ignores it then, because newIndex stays
		// -1.
		previousIndex = tabs.getSelectedIndex();
		
		// Example: with three tabs, index 1 becomes 2, while index 2 is the last tab and is
		// refused. An index of -1 with tabs present moves to 0.
		if(tabsCount > 0 && previousIndex<tabsCount-1)
		{
			newIndex = previousIndex + 1;
			
			tabs.setSelectedIndex(newIndex);
			
			element.updateFromElement(tabs);
			
			if(isEnabled())
				getCommandManager().fireEvent(new CommandEvent(this));
		}
		else
			LOG.error("Can not select next tab.");
	}

	@Override
	public void undo()
	{
		if(newIndex!=-1)
		{
			Tabs tabs = (Tabs)element.getElement();
			
			// Restores the index read in the latest redo, not necessarily the index before the
			// first redo.
			tabs.setSelectedIndex(previousIndex);
			
			element.updateFromElement(tabs);
			
			if(isEnabled())
				getCommandManager().fireEvent(new CommandEvent(this));
		}
		else
			LOG.error("Can not undo select next tab.");
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements,
					     List<ElementWrapper> selectedElements,
					     ElementWrapper wrapper,
					     Object value) 
	{
		if (isApplicable(allElements, selectedElements, wrapper))
		{
			Tabs tabs = (Tabs)wrapper.getElement();
			
			int tabsCount = tabs.getTabText().length;
			
			// The same test as in redo, so a command is built only when the move can succeed at
			// the time it is created.
			if(tabsCount > 0 && tabs.getSelectedIndex()<tabsCount-1)
			{
				return new TabSelectNextCommand(wrapper);
			}
		}
		return null;
	}

	@Override
	public String getCategory() 
	{
		return "tabs";
	}

	@Override
	public Object getValue(List<ElementWrapper> allElements,
			       List<ElementWrapper> selectedElements,
			       ElementWrapper wrapper) 
	{
		// This option offers no current value.
		return null; 
	}

	@Override
	public boolean isApplicable(List<ElementWrapper> allElements,
				    List<ElementWrapper> selectedElements,
				    ElementWrapper wrapper) 
	{
		if(wrapper!=null && wrapper.getElement() instanceof Tabs)
			return true;
		else
			return false;
	}

	@Override
	public List<BaseElement> getAffectedElements() 
	{
		return Arrays.asList(element.getElement());
	}

}
