/*
 * Lowers selected items one step. Elements with Z above 0 get a clone with Z reduced by one. Items
 * already at Z 0 are instead recorded with their position in the cached layer list, so redo can
 * move them to its front. A default instance acts as a CommandProvider whose newCommand builds the
 * real command. Redo and undo apply the element lists through ElementCommand, reorder the shared
 * layer list and, when enabled, fire a TreeLeaf change.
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

public class MoveDownCommand extends ElementCommand implements CommandProvider 
{
		
	/**
	 * Items at Z 0, each paired with its index in layers at build time; it is null only on the
	 * provider instance.
	 */
	private List<IndexedItem> movedItems = null;
	/**
	 * This is the same list object passed in as cachedLayers, not a copy, so redo and undo reorder
	 * the caller's list.
	 */
	private List<PlotItem> layers;

	public MoveDownCommand() 
	{
		this(new ArrayList<PlotItem>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
	}
	
	private MoveDownCommand(List<PlotItem> targets, List<BaseElement> oldElements, List<BaseElement> newElements) 
	{
		super(targets, oldElements, newElements);
	}

	@Override
	public Command newCommand(List<PlotItem> cachedLayers, List<PlotItem> selectedItems, PlotItem baseItem,  Object value) 
	{
		boolean changed = false;
		
		List<PlotItem> targets = new ArrayList<PlotItem>();
		targets.addAll(selectedItems);
		
		List<BaseElement> oldElements = new ArrayList<BaseElement>();
		List<BaseElement> newElements = new ArrayList<BaseElement>();
		
		List<IndexedItem> movedItems = new ArrayList<IndexedItem>();
		
		try
		{	
			for (PlotItem selectedItem : selectedItems)
			{
				oldElements.add(selectedItem.getElement().clone());
				
				BaseElement newElement = selectedItem.getElement().clone();
				
				// Example: Z 4 becomes 3, while at Z 0 the clone keeps 0 and only the list
				// position can change.
				if (newElement.getZ() > 0)
				{
					newElement.setZ(newElement.getZ() - 1);
					changed = true;
				}
                else
                {
                	int currentIndex = cachedLayers.indexOf(selectedItem);
                	// Index 0 is already the front, and -1 means the item is not in cachedLayers,
                	// so neither case is recorded.
                	if(currentIndex > 0)
                	{
                		movedItems.add(new IndexedItem(selectedItem, currentIndex));
                		changed = true;
                	}
                }

				// The clone is added even when unchanged, which keeps targets, oldElements and
				// newElements aligned by position.
				newElements.add(newElement);				
			}
			
		}
		catch (Exception e)
		{
			// An exception ends the loop, but the lists keep what was collected, and a command is
			// still returned if changed was already set.
			log.error(e.getMessage(), e);
		}

		if (!changed)
		{
			return null;
		}
		
		MoveDownCommand command = new MoveDownCommand(targets, oldElements, newElements);
		command.movedItems = movedItems;
		command.layers = cachedLayers;
		return command;
	}
		
	@Override
	public boolean isApplicable(List<PlotItem> cachedLayers, List<PlotItem> selectedItems, PlotItem baseItem) 
	{
		// Only the selection and the base item are checked here; cachedLayers is not.
		if (selectedItems == null || selectedItems.size() <= 0 || baseItem == null)
		{
			return false;
		}
		
		return true;
	}

	@Override
	public String getDescription() 
	{
		return resourceBundle.getString("command.layer.movedown");
	}
	
	@Override
	public String getCategory() 
	{
		return resourceBundle.getString("tool.button.category.layer");
	}
	
	@Override
	public Object getValue(List<PlotItem> cachedLayers, List<PlotItem> selectedItems, PlotItem baseItem) 
	{
		return null;
	}
	
	@Override
	public void redo() 
	{		
		super.redo();
		
		if (movedItems != null)
		{
			for(IndexedItem item : movedItems)
			{
				layers.remove(item.getItem());
				// Each recorded item is put at index 0 in turn, so with A then B recorded, B ends
				// up first and A second.
				layers.add(0, item.getItem());
			}
		}
		
		if (isEnabled())
		{
	        getUndoManager().fireChange(new TreeLeaf());
		}
	}
	

	@Override
	public void undo() 
	{		
		super.undo();
		
		if (movedItems != null)
		{
			List<IndexedItem> sortItems = new ArrayList<IndexedItem>();
			sortItems.addAll(movedItems);
			
			// Sorts sortItems in place, removes every moved item, then reinserts each item at its
			// recorded index, lowest index first.
			IndexedItem.sortAscending(sortItems);
			
            // Removing every moved item before inserting any lets each recorded index refer to
            // build-time positions; inserting lowest first keeps later targets valid, so indices 2
            // and 5 are restored by inserting at 2 and then at 5.
            for(IndexedItem item : sortItems)
            {
                layers.remove(item.getItem());
            }
            for(IndexedItem item : sortItems)
            {
                layers.add(item.getIndex(), item.getItem());
            }
		}
		
		if (isEnabled())
		{
	        getUndoManager().fireChange(new TreeLeaf());
		}
	}
}
