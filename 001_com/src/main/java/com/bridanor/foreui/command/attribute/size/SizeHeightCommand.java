/*
 * Builds an undoable command that stretches or shrinks the selection vertically so that its
 * combined height becomes the requested value. The current extent comes from getYBounds over the
 * selected plot items. Each element clone is then moved and resized by the same ratio, anchored at
 * the selection's top edge. getCurrentValue reports the same combined height.
 */
package com.bridanor.foreui.command.attribute.size;

import com.bridanor.foreui.Messages;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.attribute.ElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.CommandTarget;

import java.util.ArrayList;
import java.util.List;

public class SizeHeightCommand extends ElementCommand implements CommandTarget{
	
	public SizeHeightCommand() {
		this(new ArrayList<PlotItem>(),new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
	}
	
	public SizeHeightCommand(List<PlotItem> oldItems, List<BaseElement> oldStates, List<BaseElement> newStates) {
		super(oldItems, oldStates, newStates);
	}
	
	@Override
	public Command createCommand(List<PlotItem> plotItems, List<PlotItem> selectedItems, PlotItem item, Object commandValue) {		
		// commandValue is unboxed as an Integer here, outside the try block.
		int desiredSpan = (int)commandValue;
		
		int[] span = getYBounds(selectedItems);
		// Bounds are inclusive, hence the +1: items at y 10 with height 20 and y 40 with height 10
		// give min 10, max 49 and a span of 40.
		int currentSpan = span[1] - span[0] + 1;
		if (currentSpan == desiredSpan) {
			return null;
		}
		
		// Requesting 80 for that span gives a ratio of 2.0. The first element stays at y 10 with
		// height 40, and the second moves to 10 + 30 * 2 = 70 with height 20, so the new span runs
		// from 10 to 89, which is 80.
		double ratio = ((double)desiredSpan) / ((double)currentSpan);
		
		List<PlotItem> plotItemsCopy = new ArrayList<PlotItem>();
		plotItemsCopy.addAll(selectedItems);	//shallow copy of selectedItems
		
		List<BaseElement> oldState = new ArrayList<BaseElement>();
		List<BaseElement> newState = new ArrayList<BaseElement>();
		try {
			for(PlotItem p : selectedItems) {
				oldState.add((BaseElement)p.getElement().clone());
				BaseElement newEl = (BaseElement)p.getElement().clone();
				// The top edge span[0] stays fixed while each element's offset from it is scaled,
				// which keeps the gaps between elements in proportion.
				double newY = span[0] + ((newEl.getY() - span[0]) * ratio  );
				newEl.moveY(newY);
				double newH = newEl.getHeight() * ratio;
				newEl.changeHeight(newH);
				newState.add((BaseElement)newEl);
			}
		}catch(Exception e) {
			log.error(e.getMessage(), e);
		}
		return new SizeHeightCommand(plotItemsCopy, oldState, newState);
	}
	
	@Override
	public String getCategory() {
		return Messages.getString("tool.button.category.size");
	}

	@Override
	public String getDescription() {
		return Messages.getString("command.size.height");
	}

	@Override
	public boolean isApplicable(List<PlotItem> plotItems, List<PlotItem> selectedItems, PlotItem item) {
		if(selectedItems != null && selectedItems.size() > 0 && item != null) {
			return true;
		}
		return false;
	}

	@Override
	public Object getCurrentValue(List<PlotItem> plotItems, List<PlotItem> selectedItems, PlotItem item) {
		return getSpan(selectedItems);
	}
	
	private int getSpan(List<PlotItem> plotItems) {
		int[] span = getYBounds(plotItems);
		return span[1] - span[0] + 1;
	}

	private int[] getYBounds(List<PlotItem> plotItems) {
		// A null or empty selection gives bounds {0,0}, which getSpan reports as a height of 1.
		if (plotItems == null || plotItems.size() == 0) {
			return new int[] {0,0}; 
		}
		// start above any expected coordinate
		int min = 50000;
		int max = 0;
		for (PlotItem plotItem : plotItems) {
			if (plotItem.getY() < min) {
				min = plotItem.getY();
			}
			if ((plotItem.getY() + plotItem.getHeight() - 1) > max) {
				max = (plotItem.getY() + plotItem.getHeight() - 1);
			}
		}
		return new int[] {min,max};
	}

}
