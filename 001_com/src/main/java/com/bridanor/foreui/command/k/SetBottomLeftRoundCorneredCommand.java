/*
 * Toggles whether a rectangle element's bottom-left corner is rounded, as an undoable command that
 * also acts as a plot area control. An instance from the no-argument constructor works as a
 * prototype: isApplicable, getValue and createCommand read only their arguments, and createCommand
 * returns a new instance bound to the selected item and the requested flag. apply saves the
 * rectangle's current flag before overwriting it, and undo writes the saved flag back, so undo
 * depends on apply having run first on the same instance.
 */
package com.bridanor.foreui.command.k;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.Rectangle;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.PlotAreaControl;

import java.util.List;

public class SetBottomLeftRoundCorneredCommand extends AbstractCommand
		implements PlotAreaControl {
	/**
	 * Target item; it is null in the prototype, so apply and undo only work on instances built by
	 * createCommand or the two-argument constructor.
	 */
	private PlotItem plotItem;
	/**
	 * Written by apply and read by undo; it stays false until apply runs.
	 */
	private boolean previousBottomLeftRoundCornered;
	private boolean bottomLeftRoundCornered;

	public SetBottomLeftRoundCorneredCommand() {
		this(null, false);
	}

	public SetBottomLeftRoundCorneredCommand(PlotItem plotItem,
			boolean bottomLeftRoundCornered) {
		this.plotItem = plotItem;
		this.bottomLeftRoundCornered = bottomLeftRoundCornered;
	}

	@Override
	public String getDescription() {
		return Messages.getString("command.rectangle.bottom.left.round.cornered"); //$NON-NLS-1$
	}

	@Override
	public Command createCommand(List<PlotItem> currentPlotState,
			List<PlotItem> selectedItems, PlotItem selectedItem, Object value) {
		if (isApplicable(currentPlotState, selectedItems, selectedItem)) {
			Boolean bottomLeftRoundCornered = (Boolean) value;

			Rectangle rectangle = (Rectangle) selectedItem.getElement();

			// A command is built only for a real change: if the rectangle already has the
			// requested flag, null is returned. A null value fails here on unboxing.
			if (bottomLeftRoundCornered.booleanValue() != rectangle.isBottomLeftRoundCornered()) {
				return new SetBottomLeftRoundCorneredCommand(selectedItem,
						bottomLeftRoundCornered.booleanValue());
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
					.isBottomLeftRoundCornered();
		} else {
			return null;
		}
	}

	@Override
	public void apply() {
		// first backup the existing value then set the provided value
		Rectangle rectangle = (Rectangle) this.plotItem.getElement();
		this.previousBottomLeftRoundCornered = rectangle
				.isBottomLeftRoundCornered();
		rectangle.setBottomLeftRoundCornered(this.bottomLeftRoundCornered);
		this.plotItem.setElement(rectangle);
		// setting the relavent command as holder
		if (isEnabled()) {
			// A CommandHolder wrapping this command reaches the undo manager only while isEnabled
			// is true; otherwise the change is made but not recorded.
			getUndoManager().addEdit(new CommandHolder(this));
		}
	}

	@Override
	public void undo() {
		Rectangle element = (Rectangle) this.plotItem.getElement();
		element
				.setBottomLeftRoundCornered(this.previousBottomLeftRoundCornered);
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
		if (selectedItem != null && selectedItem.getElement() instanceof Rectangle) {
			return true;
		}
		return false;
	}
}
