/*
 * Shows or hides the selected elements as an undoable command built on ElementCommand, which
 * receives the items together with matching lists of unchanged and modified clones.
 */
package com.bridanor.foreui.command.attribute.state;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.attribute.ElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.ItemCommandFactory;

import java.util.ArrayList;
import java.util.List;

public class VisibleCommand extends ElementCommand implements ItemCommandFactory{

	public VisibleCommand() {
		this(new ArrayList<PlotItem>(),new ArrayList<BaseElement>(),new ArrayList<BaseElement>());
	}

    public VisibleCommand(List<PlotItem> items, List<BaseElement> before, List<BaseElement> after) {
        super(items, before, after);
    }

    @Override
    public String getCategory() {
		return resourceBundle.getString("tool.button.category.state");
    }

    @Override
    public boolean canApply(List<PlotItem> items,List<PlotItem> selectedItems, PlotItem clickedItem) {
    	// Decided by the clicked item alone, while createCommand acts on the whole selection.
    	return (clickedItem != null && clickedItem.getBaseElement().canBeHidden());
    }

    @Override
    public Command createCommand(List<PlotItem> items,List<PlotItem> selectedItems, PlotItem clickedItem, Object param) {
		boolean change = false;
		// Unboxes param, so it must be a non-null Boolean.
		boolean flag = ((Boolean) param).booleanValue();
		List<PlotItem> subItems = new ArrayList<PlotItem>();
		subItems.addAll(selectedItems);
		List<BaseElement> before = new ArrayList<BaseElement>();
		List<BaseElement> after = new ArrayList<BaseElement>();
		try {
			for (PlotItem subItem : selectedItems) {
				before.add(subItem.getBaseElement().clone());
				// Each element is cloned twice, so the undo snapshot never shares an object with
				// the changed copy.
				BaseElement element = subItem.getBaseElement().clone();
				if (element.isVisible() != flag) {
					element.setVisible(flag);
					change = true;
				}
				after.add(element);
			}
		} catch (Exception err) {
			log.error(err.getMessage(), err);
		}
		// Returns null when no selected element's visibility differs from flag, so no command is
		// created for a no-op.
		if (!change)
			return null;
		return new VisibleCommand(subItems, before, after);
    }

    @Override
    public Object getValue(List<PlotItem> items,List<PlotItem> selectedItems, PlotItem currentItem) {
    	if(canApply(items,selectedItems,currentItem)) {
    		// Boxed Boolean of the clicked element's visibility, or null when it cannot be hidden.
    		return currentItem.getBaseElement().isVisible();
    	}else {
    		return null;
    	}
    }
    
	@Override
	public String getDescription() {
		return resourceBundle.getString("command.state.visible");
	}
}
