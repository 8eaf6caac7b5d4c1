/*
 * Sets an accordion's button height as an undoable command, and also serves as a ValueCommand
 * factory for a property control. A prototype made with no arguments reports the current height
 * through getValue. It builds a bound command through createCommand only when the requested height
 * differs from the current one. The bound command captures the previous height at construction,
 * and redo and undo write the new or previous height, firing a CommandHolder event when enabled.
 */
package com.bridanor.foreui.command.accordion;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.Accordion;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.ValueCommand;

import java.util.List;

/**
 * The command that controls the height of the button.
 * 
 */
public class SetButtonHeightCommand extends AbstractCommand implements ValueCommand {
	private int newHeight,previousHeight;
	private PlotItem element;

	public SetButtonHeightCommand(PlotItem element, int input) {
		super();
		this.element = element;
		newHeight = input;
		// With the no-argument form the element is null, so previousHeight stays at 0.
		if (element != null)
			previousHeight = ((Accordion) element.getElement()).getButtonHeight();
	}

	public SetButtonHeightCommand() {
		this(null, 0);
	}

	
	@Override
	public String getDescription() {
		return resourceBundle.getString("command.accordion.button.height"); //$NON-NLS-1$
	}

	
	@Override
	public void redo() {
		Accordion accord=(Accordion) element.getElement();
		accord.setButtonHeight(newHeight);
		element.setElement(accord);
		if(isEnabled()){
			getUndoManager().fireEvent(new CommandHolder(this));
		}
	}
	
	@Override
	public void undo() {
		Accordion accord=(Accordion) element.getElement();
		accord.setButtonHeight(previousHeight);
		element.setElement(accord);
		if(isEnabled()){
			getUndoManager().fireEvent(new CommandHolder(this));
		}
	}

	@Override
	public Command createCommand(List<PlotItem> treeItems,List<PlotItem> selectedItems, PlotItem plotItem, Object value) {
		if (isApplicable(treeItems, selectedItems, plotItem)) {
			// The value must be an Integer. For example, 30 against a current height of 30 creates
			// no command and returns null.
			int intNewHeight = ((Integer) value).intValue();
			Accordion accord=(Accordion) plotItem.getElement();
			if (intNewHeight != accord.getButtonHeight()) {
				return new SetButtonHeightCommand(plotItem, intNewHeight);
			}
		}
		return null;
	}

	@Override
	public Object getValue(List<PlotItem> treeItems,
			List<PlotItem> selectedItems, PlotItem plotItem) {
		if (isApplicable(treeItems, selectedItems, plotItem)) {
			return ((Accordion)plotItem.getElement()).getButtonHeight();
		} else {
			return null;
		}
	}
	@Override
	public String getCategory() {
		return resourceBundle.getString("tool.button.category.header");//$NON-NLS-1$
	}
	
	@Override
	public boolean isApplicable(List<PlotItem> treeItems,List<PlotItem> selectedItems, PlotItem plotItem) {
		// Only the plot item is checked; the tree and selection lists play no part.
		if(plotItem==null || !(plotItem.getElement() instanceof Accordion)){
			return false;
		}else{
			return true;
		}
	}
}
