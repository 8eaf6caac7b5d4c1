/*
 * Turns the painting of a rectangle element's top border on or off as an undoable command that
 * also serves as a plot area control. The no-argument prototype reads the selected item in
 * isApplicable and getValue. createCommand returns a new bound instance only when the requested
 * flag differs from the current one. apply saves the current flag and then sets the new one, and
 * undo writes the saved flag back.
 */
package com.bridanor.foreui.command.k;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.Rectangle;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.PlotAreaControl;

import java.util.List;

public class SetTopBorderPaintedCommand extends AbstractCommand implements
		PlotAreaControl {
	private PlotItem plotItem;
	/**
	 * Set by apply before the new flag is written; undo reads it. It is false until apply runs.
	 */
	private boolean previousTopBorderPainted;
	private boolean topBorderPainted;

	public SetTopBorderPaintedCommand() {
		this(null, false);
	}

	public SetTopBorderPaintedCommand(PlotItem plotItem, boolean topBorderPainted) {
		this.plotItem = plotItem;
		this.topBorderPainted = topBorderPainted;
	}

	@Override
	public String getDescription() {
		return Messages.getString("command.rectangle.top.border.painted"); //$NON-NLS-1$
	}

	@Override
	public Command createCommand(List<PlotItem> currentPlotState,
			List<PlotItem> selectedItems, PlotItem selectedItem, Object value) {
		if (isApplicable(currentPlotState, selectedItems, selectedItem)) {
			Boolean topBorderPainted = (Boolean) value;

			Rectangle rectangle = (Rectangle) selectedItem.getElement();

			// Example: a rectangle without a top border, given Boolean.TRUE, produces a command;
			// given Boolean.FALSE it produces null. A non-Boolean value fails on the cast, and a
			// null value fails on unboxing.
			if (topBorderPainted.booleanValue() != rectangle.isTopBorderPainted()) {
				return new SetTopBorderPaintedCommand(selectedItem,
						topBorderPainted.booleanValue());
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
					.isTopBorderPainted();
		} else {
			return null;
		}
	}

	@Override
	public void apply() {
		// first backup the existing value then set the provided value
		Rectangle rectangle = (Rectangle) this.plotItem.getElement();
		this.previousTopBorderPainted = rectangle.isTopBorderPainted();
		rectangle.setTopBorderPainted(this.topBorderPainted);
		this.plotItem.setElement(rectangle);
		// setting the relavent command as holder
		if (isEnabled()) {
			getUndoManager().addEdit(new CommandHolder(this));
		}
	}

	@Override
	public void undo() {
		Rectangle element = (Rectangle) this.plotItem.getElement();
		element.setTopBorderPainted(this.previousTopBorderPainted);
		this.plotItem.setElement(element);
		// The CommandHolder for this command goes to the undo manager only when isEnabled returns
		// true.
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
