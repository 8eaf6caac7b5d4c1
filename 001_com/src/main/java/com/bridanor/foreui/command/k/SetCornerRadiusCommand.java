/*
 * Changes a rectangle element's corner radius as an undoable command that doubles as a plot area
 * control. The no-argument instance acts as a prototype whose isApplicable, getValue and
 * createCommand use only their arguments. createCommand returns a new instance bound to the
 * selected item and the requested radius. apply stores the old radius before setting the new one,
 * and undo puts the stored radius back.
 */
package com.bridanor.foreui.command.k;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.Rectangle;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.PlotAreaControl;

import java.util.List;

public class SetCornerRadiusCommand extends AbstractCommand implements
		PlotAreaControl {
	private PlotItem plotItem;
	/**
	 * Saved by apply for undo; it is 0 until apply has run.
	 */
	private int previousCornerRadius;
	private int cornerRadius;

	public SetCornerRadiusCommand() {
		this(null, 0);
	}

	public SetCornerRadiusCommand(PlotItem plotItem, int cornerRadius) {
		this.plotItem = plotItem;
		this.cornerRadius = cornerRadius;
	}

	@Override
	public String getDescription() {
		return Messages.getString("command.rectangle.corner.radius"); //$NON-NLS-1$
	}

	@Override
	public Command createCommand(List<PlotItem> currentPlotState,
			List<PlotItem> selectedItems, PlotItem selectedItem, Object value) {
		if (isApplicable(currentPlotState, selectedItems, selectedItem)) {
			Integer cornerRadius = (Integer) value;

			Rectangle rectangle = (Rectangle) selectedItem.getElement();

			// Example: with a current radius of 5, a value of 8 gives a command for 8, whose apply
			// saves 5 for undo, while a value of 5 gives null. The value must be an Integer, and a
			// null value fails on unboxing.
			if (cornerRadius.intValue() != rectangle.getCornerRadius()) {
				return new SetCornerRadiusCommand(selectedItem, cornerRadius
						.intValue());
			}
		}
		// no changes found that should require a command
		return null;
	}

	@Override
	public Object getValue(List<PlotItem> currentPlotState,
			List<PlotItem> selectedItems, PlotItem selectedItem) {
		if (isApplicable(currentPlotState, selectedItems, selectedItem)) {
			return ((Rectangle) selectedItem.getElement())
					.getCornerRadius();
		} else {
			return null;
		}
	}

	@Override
	public void apply() {
		// first backup the existing value then set the provided value
		Rectangle rectangle = (Rectangle) this.plotItem.getElement();
		this.previousCornerRadius = rectangle.getCornerRadius();
		rectangle.setCornerRadius(this.cornerRadius);
		this.plotItem.setElement(rectangle);
		// setting the relavent command as holder
		if (isEnabled()) {
			getUndoManager().addEdit(new CommandHolder(this));
		}
	}

	@Override
	public void undo() {
		Rectangle element = (Rectangle) this.plotItem.getElement();
		element.setCornerRadius(this.previousCornerRadius);
		this.plotItem.setElement(element);
		if (isEnabled()) {
			getUndoManager().addEdit(new CommandHolder(this));
		}
	}

	@Override
	public String getCategory() {
		return Messages.getString("tool.button.category.lines"); //$NON-NLS-1$
	}

	@Override
	public boolean isApplicable(List<PlotItem> currentPM,
			List<PlotItem> selectedItems, PlotItem selectedItem) {
		// Only the selected item's element type decides; the plot state and selection lists are
		// not consulted.
		if (selectedItem != null && selectedItem.getElement() instanceof Rectangle) {
			return true;
		}
		return false;
	}
}
