/*
 * Sets every selected element's Z to a value supplied by the caller, using clones held in parallel
 * old and new lists by ElementCommand. A default instance acts as a CommandProvider: getValue
 * reports the base item's layer, and newCommand builds the real command from the given value.
 * Unlike the other layer commands, it does not reorder any layer list. Redo and undo run the base
 * behaviour and, when enabled, fire a TreeLeaf change.
 */
package com.bridanor.foreui.command.attribute.layer;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.attribute.ElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.TreeLeaf;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.CommandProvider;

import java.util.ArrayList;
import java.util.List;

public class MoveZCommand extends ElementCommand implements CommandProvider 
{
	
	public MoveZCommand() 
	{
		this(new ArrayList<PlotItem>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
	}
	
	private MoveZCommand(List<PlotItem> targets, List<BaseElement> oldElements, List<BaseElement> newElements)
	{
		super(targets, oldElements, newElements);
	}

	@Override
	public Command newCommand(List<PlotItem> cachedLayers, List<PlotItem> selectedItems, PlotItem baseItem, Object value)
	{
		// The cast is outside the try block, so a null or non-Integer value throws to the caller
		// instead of being logged.
		int newZ = (Integer) value;
		
		boolean changed = false;
		List<PlotItem> targets = new ArrayList<PlotItem>();
		targets.addAll(selectedItems);
		
		List<BaseElement> oldElements = new ArrayList<BaseElement>();
		List<BaseElement> newElements = new ArrayList<BaseElement>();
		
		try
		{	
			for (PlotItem selectedItem : selectedItems)
			{
				oldElements.add(selectedItem.getElement().clone());
				
				BaseElement newElement = selectedItem.getElement().clone();
				
				// Only elements whose Z differs from the target mark a change; unchanged clones
				// are still added so the lists stay aligned.
				if (newElement.getZ() != newZ)
				{
					newElement.setZ(newZ);
					changed = true;
				}

				newElements.add(newElement);
			}
		}
		catch (Exception e)
		{
			// An exception stops the loop and is logged; any partial lists still form a command if
			// a change was already found.
			log.error(e.getMessage(), e);
		}

		// When every element already has the target Z, no command is returned.
		if (!changed)
		{
			return null;
		}

		return new MoveZCommand(targets, oldElements, newElements);
	}
	
	@Override
	public boolean isApplicable(List<PlotItem> cachedLayers, List<PlotItem> selectedItems, PlotItem baseItem) 
	{
		if (selectedItems == null || selectedItems.size() <= 0 || baseItem == null)
		{
			return false;
		}
		
		return true;
	}

	@Override
	public String getDescription()
	{
		return resourceBundle.getString("command.layer.movez");
	}
	
	@Override
	public String getCategory()
	{
		return resourceBundle.getString("tool.button.category.layer");
	}
	
	@Override
	public Object getValue(List<PlotItem> cachedLayers, List<PlotItem> selectedItems, PlotItem baseItem) 
	{
		// Without a base item the reported value falls back to 0.
		if (baseItem != null)
		{
			return baseItem.getLayer();
		}
		return 0;
	}
	
	@Override
	public void redo()
	{
		super.redo();
		
		if (isEnabled())
		{
	        getUndoManager().fireChange(new TreeLeaf());
		}
	}

	@Override
	public void undo()
	{
		super.undo();
		
		if (isEnabled())
		{
	        getUndoManager().fireChange(new TreeLeaf());
		}
	}
}
