/*
 * Changes where a Tabs element places its tabs, as an undoable command that also works as an
 * OptionSource factory. createCommand uses isApplicable to check that the wrapper holds a Tabs,
 * then builds a command carrying the new mode. redo records the current mode, applies the new one
 * and refreshes the wrapper from the element. undo writes the recorded mode back.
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

public class TabPlacementCommand extends AbstractCommand implements OptionSource
{
	private ElementWrapper element;
	// -1 means the command has not been executed yet
	private int previousPlaceMode = -1;
	private int newPlaceMode = -1;

	/**
	 * Leaves element null, so only the OptionSource methods can run on this instance, because
	 * redo, undo and getAffectedElements all dereference element.
	 */
	public TabPlacementCommand()
	{
		this(null, -1);
	}

	public TabPlacementCommand(ElementWrapper element,
				   int newPlaceMode)
	{
		this.element = element;
		this.newPlaceMode = newPlaceMode;
	}

	@Override
	public String getDescription() 
	{
		return resourceBundle.getString("command.tabs.place");
	}

	@Override
	public void redo()
	{
		Tabs tabs = (Tabs)element.getElement();
		
		// Read before the change so undo can restore it; undo also tests this value against -1 to
		// tell whether redo has run.
		previousPlaceMode = tabs.getPlaceMode();
		
		tabs.setPlaceMode(newPlaceMode);
		
		// The wrapper is refreshed from the changed Tabs so the displayed element matches the new
		// placement.
		element.updateFromElement(tabs);
		
		// The command manager gets an event only while the command reports itself enabled.
		if(isEnabled())
			getCommandManager().fireEvent(new CommandEvent(this));
	}

	@Override
	public void undo()
	{
		if(previousPlaceMode!=-1)
		{
			Tabs tabs = (Tabs)element.getElement();
			
			tabs.setPlaceMode(previousPlaceMode);
			
			element.updateFromElement(tabs);
			
			if(isEnabled())
				getCommandManager().fireEvent(new CommandEvent(this));
		}
		else
			LOG.error("Can not undo changing tab placement");
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements,
					     List<ElementWrapper> selectedElements,
					     ElementWrapper wrapper,
					     Object value)
	{
		if (isApplicable(allElements, selectedElements, wrapper))
		{
			// value must be an Integer: a null value fails on unboxing, and any other type fails
			// the cast.
			return new TabPlacementCommand(wrapper, (Integer)value);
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
		// -1 is returned when the wrapper is null or holds no Tabs.
		if(wrapper!=null && wrapper.getElement() instanceof Tabs)
			return ((Tabs)wrapper.getElement()).getPlaceMode();
		else
			return -1; 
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
