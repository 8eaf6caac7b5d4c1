/*
 * Sets an accordion's icon placement as an undoable command and ValueCommand factory. Unlike the
 * button commands, it records the previous placement inside redo, not in the constructor. -1 means
 * nothing has been recorded yet, so undo only restores a value after a redo has run. createCommand
 * does not compare against the current placement, so it returns a command even when the value is
 * unchanged. Redo and undo check that the element is still an Accordion and fire a CommandHolder
 * event when enabled.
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
 * Command that controls the icon placement of an accordion.
 *
 */
public class SetIconPlacementCommand extends AbstractCommand implements ValueCommand {
	private PlotItem element;
	/**
	 * Stays -1 until the first redo, and undo uses that value to refuse to act.
	 */
	private int previousIconPlacement = -1;
	private int newIconPlacement = -1;
	
	public SetIconPlacementCommand(){
		this(null,-1);
	}

	public SetIconPlacementCommand(PlotItem element, int iconPlacement) {
		super();
		this.element = element;
		this.newIconPlacement=iconPlacement;
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.accordion.iconplacement");  //$NON-NLS-1$
	}

	@Override
	public void redo() {
		if (element.getElement() instanceof Accordion) {
			Accordion accordion = (Accordion) element.getElement();
			// Captured on every redo, so undo restores the placement seen at the most recent redo.
			previousIconPlacement = accordion.getIconPlacement();
			accordion.setIconPlacement(newIconPlacement);
			element.setElement(accordion);
			if(isEnabled()){
				getUndoManager().fireEvent(new CommandHolder(this));
			}
		} else{
			log.error("The element is not accordion."); //$NON-NLS-1$
		}
	}

	@Override
	public void undo() {
		// Both conditions must hold, so undo before any redo only logs an error.
		if (element.getElement() instanceof Accordion && previousIconPlacement!=-1) {
			Accordion accordion = (Accordion) element.getElement();
			accordion.setIconPlacement(previousIconPlacement);
			element.setElement(accordion);
			if(isEnabled()){
				getUndoManager().fireEvent(new CommandHolder(this));
			}
		}else{
			log.error("The element is not accordion or the old gap is -1.");  //$NON-NLS-1$
		}
	}

	@Override
	public Command createCommand(List<PlotItem> treeItems,
			List<PlotItem> selectedItems, PlotItem existingCommand, Object toCreateCommand) {
		if (isApplicable(treeItems, selectedItems, existingCommand)) {
			// Despite the parameter names, the first is the target plot item and the second an
			// Integer placement value.
			return new SetIconPlacementCommand(existingCommand, ((Integer) toCreateCommand).intValue());
		} else {
			return null;
		}
	}

	@Override
	public String getCategory() {
		return resourceBundle.getString("tool.button.category.icon");
	}

	@Override
	public Object getValue(List<PlotItem> treeItems,
			List<PlotItem> selectedItems,PlotItem plotItem) {
		// Same test as isApplicable, repeated inline rather than calling it.
		if(plotItem!=null && plotItem.getElement() instanceof Accordion){
			return ((Accordion)plotItem.getElement()).getIconPlacement();
		}
		else{
			return null;
		}
	}

	@Override
	public boolean isApplicable(List<PlotItem> treeItems,
			List<PlotItem> selectedItems, PlotItem plotItem) {
		if(plotItem==null || !(plotItem.getElement() instanceof Accordion)){
			return false;
		}else{
			return true;
		}
	}

}
