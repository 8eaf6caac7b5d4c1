/*
 * Turns the painting of a rectangle element's left border on or off as an undoable command that is
 * also a plot area control. A prototype from the no-argument constructor answers isApplicable and
 * getValue from the selected item and, through createCommand, produces a bound instance only when
 * the requested flag differs. That instance's apply records the old flag and sets the new one;
 * undo restores the recorded flag.
 */
package com.bridanor.foreui.command.k;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.Rectangle;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.PlotAreaControl;

import java.util.List;

public class SetLeftBorderPaintedCommand extends AbstractCommand implements
		PlotAreaControl {
	private PlotItem plotItem;
	/**
	 * Holds the flag seen by apply, so undo can restore it; false before apply.
	 */
	private boolean previousLeftBorderPainted;
	private boolean leftBorderPainted;

	public SetLeftBorderPaintedCommand() {
		this(null, false);
	}

	public SetLeftBorderPaintedCommand(PlotItem plotItem, boolean leftBorderPainted) {
		this.plotItem = plotItem;
		this.leftBorderPainted = leftBorderPainted;
	}

	@Override
	public String getDescription() {
		return Messages.getString("command.rectangle.left.border.painted"); //$NON-NLS-1$
	}

	@Override
	public Command createCommand(List<PlotItem> currentPlotState,
			List<PlotItem> selectedItems, PlotItem selectedItem, Object value) {
		if (isApplicable(currentPlotState, selectedItems, selectedItem)) {
			Boolean leftBorderPainted = (Boolean) value;

			Rectangle rectangle = (Rectangle) selectedItem.getElement();

			// Example: a rectangle whose left border is painted, given Boolean.FALSE, yields a
			// command whose apply records true and clears the flag; given Boolean.TRUE it yields
			// null.
			if (leftBorderPainted.booleanValue() != rectangle.isLeftBorderPainted()) {
				return new SetLeftBorderPaintedCommand(selectedItem,
						leftBorderPainted.booleanValue());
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
					.isLeftBorderPainted();
		} else {
			return null;
		}
	}

	@Override
	public void apply() {
		// first backup the existing value then set the provided value
		Rectangle rectangle = (Rectangle) this.plotItem.getElement();
		this.previousLeftBorderPainted = rectangle.isLeftBorderPainted();
		rectangle.setLeftBorderPainted(this.leftBorderPainted);
		// The rectangle is the same instance read from the item; after the change it is handed
		// back through setElement.
		this.plotItem.setElement(rectangle);
		// setting the relavent command as holder
		if (isEnabled()) {
			getUndoManager().addEdit(new CommandHolder(this));
		}
	}

	@Override
	public void undo() {
		Rectangle element = (Rectangle) this.plotItem.getElement();
		element.setLeftBorderPainted(this.previousLeftBorderPainted);
		this.plotItem.setElement(element);
		// Undo also records a CommandHolder, but only while isEnabled is true.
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
