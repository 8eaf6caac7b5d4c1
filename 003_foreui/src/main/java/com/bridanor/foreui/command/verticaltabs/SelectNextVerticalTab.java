/*
 * Undoable command that moves a vertical-tabs element's selection one tab down. It also serves as
 * an option source that offers that command for the element under the cursor. redo saves the
 * current index in oldIndex, selects oldIndex + 1, refreshes the wrapper and fires a CommandEvent;
 * undo puts oldIndex back, so it needs a successful redo first. The no-argument constructor gives
 * an instance without a host, which can only build commands through createCommand.
 */
package com.bridanor.foreui.command.verticaltabs;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.VerticalTabs;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.Arrays;
import java.util.List;

public class SelectNextVerticalTab extends AbstractCommand implements OptionSource
{
	/**
	 * Wrapper whose element is cast to VerticalTabs on each redo and undo; it is null for
	 * instances from the no-argument constructor, so redo, undo and getAffectedElements need a
	 * host.
	 */
	private ElementWrapper elementHost;
	private int oldIndex;
	/**
	 * Both start at -1; newIndex stays -1 until a redo gets past the bounds check, which undo
	 * relies on.
	 */
	private int newIndex;
	
	public SelectNextVerticalTab()
	{
		this(null);
	}
	
	public SelectNextVerticalTab(ElementWrapper elementHost)
	{
		this.oldIndex = -1;
		this.newIndex = -1;
		
		this.elementHost = elementHost;
	}

	@Override
	public String getDescription() 
	{
		return resourceBundle.getString("command.vertical.tabs.select.next");
	}

	@Override
	public void redo()
	{
		VerticalTabs tabs = (VerticalTabs)elementHost.getElement();
		int numTabs = tabs.getTabTitles().size();
		
		oldIndex = tabs.getSelectedIndex();
		// Example: with 3 tabs (indices 0 to 2), a selection of 2 is the last tab and is rejected,
		// while a selection of 1 moves to 2.
		if(numTabs <= 0 || oldIndex >= (numTabs - 1))
		{
			LOG.error("Can not select lower tab.");
			return;
		}
		
		newIndex = oldIndex + 1;
		tabs.setSelectedIndex(newIndex);
		// Pushes the changed model back into the wrapper so the display matches the new selection.
		elementHost.updateFromElement(tabs);
		
		// The CommandEvent is fired only while isEnabled() is true.
		if(isEnabled())
		{
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}
	
	@Override
	public void undo() 
	{
		if(newIndex == -1)
		{
			LOG.error("Can not undo select lower tab.");
			return;
		}
		
		VerticalTabs tabs = (VerticalTabs)elementHost.getElement();
		tabs.setSelectedIndex(oldIndex);
		elementHost.updateFromElement(tabs);
		
		if(isEnabled())
		{
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public List<BaseElement> getAffectedElements() 
	{
		return Arrays.asList(new BaseElement[]{elementHost.getElement()});
	}

	@Override
	public String getCategory() 
	{
		return "tabs";
	}

	@Override
	public Object getValue(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedElements, ElementWrapper currentElement) 
	{
		// Always null; this command takes no value, and createCommand ignores its value argument.
		return null;
	}

	@Override
	public boolean isApplicable(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedElements, ElementWrapper currentElement) 
	{
		if(currentElement != null && currentElement.getElement() instanceof VerticalTabs)
		{
			return true;
		}
		return false;
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedElements, ElementWrapper currentElement, Object value) 
	{
		if(isApplicable(allElements, selectedElements, currentElement))
		{
			VerticalTabs tabs = (VerticalTabs)currentElement.getElement();
			int numTabs = tabs.getTabTitles().size();
			// Uses the same bound as redo, so a command is returned only when a later tab existed
			// when it was built.
			if(numTabs > 0 && tabs.getSelectedIndex() < (numTabs - 1))
			{
				return new SelectNextVerticalTab(currentElement);
			}
		}
		return null;
	}
}
