/*
 * Toggles whether a rectangle element's top-left corner is rounded, as an undoable command that is
 * also a plot area control. A prototype instance checks the selected item in isApplicable, reports
 * its current flag through getValue, and in createCommand builds a bound instance only for a
 * changed flag. apply remembers the old flag before setting the new one, and undo restores it. As
 * a result, undo is meaningful only after apply on the same instance.
 */
package com.bridanor.foreui.command.k;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.Rectangle;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.PlotAreaControl;

import java.util.List;

public class SetTopLeftRoundCorneredCommand extends AbstractCommand implements
		PlotAreaControl {
	/**
	 * Null in the prototype; only bound instances may run apply or undo.
	 */
	private PlotItem plotItem;
	private boolean previousTopLeftRoundCornered;
	private boolean topLeftRoundCornered;

	public SetTopLeftRoundCorneredCommand() {
		this(null, false);
	}

	public SetTopLeftRoundCorneredCommand(PlotItem plotItem,
			boolean topLeftRoundCornered) {
		this.plotItem = plotItem;
		this.topLeftRoundCornered = topLeftRoundCornered;
	}

	@Override
	public String getDescription() {
		return Messages.getString("command.rectangle.top.left.round.cornered"); //$NON-NLS-1$
	}

	@Override
	public Command createCommand(List<PlotItem> currentPlotState,
			List<PlotItem> selectedItems, PlotItem selectedItem, Object value) {
		if (isApplicable(currentPlotState, selectedItems, selectedItem)) {
			Boolean topLeftRoundCornered = (Boolean) value;

			Rectangle rectangle = (Rectangle) selectedItem.getElement();

			// Example: if the corner is already rounded and the value is Boolean.TRUE, nothing
			// changes and null is returned; Boolean.FALSE gives a command whose apply records
			// true.
			if (topLeftRoundCornered.booleanValue() != rectangle.isTopLeftRoundCornered()) {
				return new SetTopLeftRoundCorneredCommand(selectedItem,
						topLeftRoundCornered.booleanValue());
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
					.isTopLeftRoundCornered();
		} else {
			return null;
		}
	}

	@Override
	public void apply() {
		// first backup the existing value then set the provided value
		Rectangle rectangle = (Rectangle) this.plotItem.getElement();
		this.previousTopLeftRoundCornered = rectangle.isTopLeftRoundCornered();
		rectangle.setTopLeftRoundCornered(this.topLeftRoundCornered);
		this.plotItem.setElement(rectangle);
		// setting the relavent command as holder
		if (isEnabled()) {
			getUndoManager().addEdit(new CommandHolder(this));
		}
	}

	@Override
	public void undo() {
		Rectangle element = (Rectangle) this.plotItem.getElement();
		element.setTopLeftRoundCornered(this.previousTopLeftRoundCornered);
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
		// Any selected item whose element is a Rectangle qualifies; the two lists are ignored.
		if (selectedItem != null && selectedItem.getElement() instanceof Rectangle) {
			return true;
		}
		return false;
	}
}
