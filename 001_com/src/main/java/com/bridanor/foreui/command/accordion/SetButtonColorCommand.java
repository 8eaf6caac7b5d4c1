/*
 * Sets an accordion's button color as an undoable command, and also acts as a ValueCommand factory
 * for a property control. An instance made with no arguments answers isApplicable, getValue and
 * createCommand for a given plot item. createCommand returns a bound instance only when the
 * requested color differs from the current one. That instance records the previous color at
 * construction. Redo and undo then write the new or previous color back, firing a CommandHolder
 * event when enabled.
 */
package com.bridanor.foreui.command.accordion;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.Accordion;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.ValueCommand;

import java.awt.Color;
import java.util.List;

/**
 * The Command that controls the button color of an accordion element.
 * 
 */
public class SetButtonColorCommand extends AbstractCommand implements ValueCommand {
	private PlotItem element;
	private Color previousColor;
	private Color newColor;

	public SetButtonColorCommand(PlotItem element, Color inputColor) {
		super();
		this.element = element;
		newColor = inputColor;
		// The no-argument constructor passes a null element, so no previous color is read for it.
		if (element != null)
			previousColor = ((Accordion) element.getElement()).getButtonColor();
	}

	public SetButtonColorCommand() {
		this(null, null);
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.accordion.button.color"); //$NON-NLS-1$
	}


	@Override
	public void redo() {
		Accordion accordion=(Accordion) element.getElement();
		accordion.setButtonColor(newColor);
		element.setElement(accordion);
		if(isEnabled()){
			getUndoManager().fireEvent(new CommandHolder(this));
		}
	}

	@Override
	public void undo() {
		Accordion accordion=(Accordion) element.getElement();
		accordion.setButtonColor(previousColor);
		element.setElement(accordion);
		if(isEnabled()){
			getUndoManager().fireEvent(new CommandHolder(this));
		}
	}

	@Override
	public Command createCommand(List<PlotItem> treeItems,
			List<PlotItem> selectedItems, PlotItem plotItem, Object value) {
		
		if (isApplicable(treeItems, selectedItems, plotItem)) {
			Color color = (Color) value;
			Accordion accord=(Accordion) plotItem.getElement();
			// This comparison handles null on either side. Null against a non-null current color
			// yields a command. Equal colors, or null against null, yield null so no empty undo
			// step is recorded.
			if ((color == null && accord.getButtonColor()!=null)
					|| (color != null && !color.equals(accord.getButtonColor()))) {
				return new SetButtonColorCommand(plotItem, color);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	@Override
	public String getCategory() {
		return resourceBundle.getString("tool.button.category.header");
	}

	@Override
	public Object getValue(List<PlotItem> treeItems,
			List<PlotItem> selectedItems, PlotItem plotItem) {
		if (isApplicable(treeItems, selectedItems, plotItem)) {
			return ((Accordion)plotItem.getElement()).getButtonColor();
		} else {
			return null;
		}
		
	}

	@Override
	public boolean isApplicable(List<PlotItem> treeItems,
			List<PlotItem> selectedItems, PlotItem plotItem) {
		// Applicability depends only on the plot item holding an Accordion; the tree and selection
		// lists are ignored.
		if(plotItem==null || !(plotItem.getElement() instanceof Accordion)){
			return false;
		}else{
			return true;
		}
	}

}
