/*
 * Builds an undoable command that sets the Z of each key item's element to one below the layer of
 * the item it maps to. It works on clones, so the live elements are untouched until the command
 * runs. The target, old-element and new-element lists are built in the same order and passed to
 * ElementCommand. Redo and undo run the base behaviour, then pass a new TreeLeaf to the undo
 * manager when the command is enabled.
 */
package com.bridanor.foreui.command.attribute.layer;

import com.bridanor.foreui.command.attribute.ElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.TreeLeaf;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdjustDownCommand extends ElementCommand
{	
	public static AdjustDownCommand create(Map<PlotItem, PlotItem> layerMap)
	{
		// An empty map yields no command rather than an empty one.
		if (layerMap.size() == 0)
		{
			return null;
		}
		
		boolean changed = false;
		try
		{
			List<PlotItem> plotItems = new ArrayList<PlotItem>();
			List<BaseElement> oldElements = new ArrayList<BaseElement>();
			List<BaseElement> newElements = new ArrayList<BaseElement>();
			
			for (PlotItem item : layerMap.keySet())
			{
				plotItems.add(item);
				
				oldElements.add(item.getElement().clone());
				
				BaseElement newElement = item.getElement().clone();
				
				// The map value, not the key, supplies the reference layer: a value at layer 3
				// gives Z 2, and a value at layer 0 gives -1, which discards the whole command
				// even if earlier entries changed.
				int nextLayer = layerMap.get(item).getLayer() - 1;
				if (nextLayer < 0)
				{
					return null;
				}
				else if (newElement.getZ() != nextLayer)
				{
					newElement.setZ(nextLayer);
					changed = true;
				}
				
				newElements.add(newElement);	
			}
			
			// If every clone already had its target Z, null is returned, so no no-op command
			// reaches the undo history.
			if (changed)
			{
				return new AdjustDownCommand(plotItems, oldElements, newElements);
			}
			else
			{
				return null;
			}
		}
		catch (Exception e)
		{
			log.error(e.getMessage(), e);
			return null;
		}
	}
	
	public AdjustDownCommand(List<PlotItem> targets,
			List<BaseElement> oldElements, List<BaseElement> newElements) 
	{
		super(targets, oldElements, newElements);
	}

	@Override
	public String getDescription() 
	{
		return resourceBundle.getString("command.layer.adjust.down");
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
