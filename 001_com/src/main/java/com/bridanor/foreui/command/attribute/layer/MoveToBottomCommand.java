/*
 * Sends selected items to the bottom. Every selected element gets a clone with Z 0. Items not
 * already at the front of the cached layer list are recorded with their position, so redo can move
 * them there. A default instance acts as a CommandProvider whose newCommand builds the real
 * command. Redo and undo apply the element lists through ElementCommand, reorder the shared list
 * and, when enabled, fire a TreeLeaf change.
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

public class MoveToBottomCommand extends ElementCommand implements CommandProvider 
{
		
	/**
	 * Moved items with their build-time index in layers; it is null only on the provider instance.
	 */
	private List<IndexedItem> movedItems = null;
	/**
	 * This holds the caller's cachedLayers list itself, so list changes in redo and undo are
	 * visible to the caller.
	 */
	private List<PlotItem> layers;

	public MoveToBottomCommand() 
	{
		this(new ArrayList<PlotItem>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
	}
	
	private MoveToBottomCommand(List<PlotItem> targets, List<BaseElement> oldElements, List<BaseElement> newElements) 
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
				// Z is forced to 0 whatever its current value, so an element already at 0 still
				// gets an entry in both element lists.
				newElement.setZ(0);
				
                int currentIndex = cachedLayers.indexOf(selectedItem);
                // Only items at a positive index are recorded: index 0 is already the front, and
                // -1 means the item is absent.
                if(currentIndex > 0)
                {
                	movedItems.add(new IndexedItem(selectedItem, currentIndex));
                }

                
				// Set for every item, so any non-empty selection produces a command, even when all
				// elements are at Z 0 and already at the front.
				changed = true;
				newElements.add(newElement);					
			}
		}
		catch (Exception e)
		{
			// An exception stops the loop and is logged; if an item had already been processed, a
			// command is built from the partial lists.
			log.error(e.getMessage(), e);
		}

		if (!changed)
		{
			return null;
		}
		
		MoveToBottomCommand command = new MoveToBottomCommand(targets, oldElements, newElements);
		command.movedItems = movedItems;
		command.layers = cachedLayers;
		return command;
	}
		
	@Override
	public boolean isApplicable(List<PlotItem> cachedLayers, List<PlotItem> selectedItems, PlotItem baseItem) 
	{
		// A null or empty selection, or a missing base item, means no command is offered.
		if (selectedItems == null || selectedItems.size() <= 0 || baseItem == null)
		{
			return false;
		}
		
		return true;
	}

	@Override
	public String getDescription() 
	{
		return resourceBundle.getString("command.layer.movebottom");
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
				// Each item is put at index 0 in recorded order, so the last recorded item ends up
				// first.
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
			
            // All moved items are taken out before any insert, so the recorded indices line up
            // with positions at build time; inserting lowest first keeps higher targets valid,
            // e.g. indices 1 and 4 are restored by inserting at 1 and then at 4.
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
