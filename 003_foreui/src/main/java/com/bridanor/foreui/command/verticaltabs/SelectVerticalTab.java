/*
 * Undoable command that selects a given tab index on a vertical-tabs element. The previous index
 * is read in the constructor, not in redo, so undo goes back to the selection seen when the
 * command was built. Callers construct it directly with a non-null host whose element is
 * VerticalTabs.
 */
package com.bridanor.foreui.command.verticaltabs;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.VerticalTabs;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class SelectVerticalTab extends AbstractCommand
{
	private ElementWrapper elementHost;
	private int oldIndex;
	private int targetIndex;
	
	public SelectVerticalTab(ElementWrapper elementHost, int targetIndex)
	{
		this.oldIndex = -1;
		this.targetIndex = -1;
		
		this.elementHost = elementHost;
		// Casts at construction, so a host holding another element type fails here rather than
		// later in redo.
		this.oldIndex = ((VerticalTabs)elementHost.getElement()).getSelectedIndex();
		this.targetIndex = targetIndex;
	}

	@Override
	public String getDescription() 
	{
		return resourceBundle.getString("command.tabs.select");
	}

	@Override
	public void redo()
	{
		VerticalTabs tabs = (VerticalTabs)elementHost.getElement();
		int numTabs = tabs.getTabTitles().size();

		// Example: with 4 tabs, a target of 4 is rejected and a target of 3 is selected.
		if(numTabs <= 0 || targetIndex >= numTabs)
		{
			LOG.error("Can not select given vertical tab.");
			return;
		}
		
		tabs.setSelectedIndex(targetIndex);
		elementHost.updateFromElement(tabs);
		
		if(isEnabled())
		{
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}
	
	@Override
	public void undo() 
	{
		// Proceeds whenever the command was built with a target other than -1, restoring the index
		// captured in the constructor.
		if(targetIndex == -1)
		{
			LOG.error("Can not undo select given vertical tab.");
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
}
