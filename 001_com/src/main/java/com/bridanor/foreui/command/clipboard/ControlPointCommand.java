/*
 * Records a control-point edit of one plot item as an undoable command. The constructor clones the
 * element before editing begins, so the command must be created before the points are moved. The
 * first execute takes the item's editing element, applies its change points, keeps a clone and
 * sets the element on the item. Later executes reuse that clone. undo puts back the snapshot taken
 * at construction.
 */
package com.bridanor.foreui.command.clipboard;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;

/**
 * 控制点编辑命令。
 *
 */
public class ControlPointCommand extends AbstractCommand {

	private PlotItem plotItem;
	private BaseElement originalElement;
	private BaseElement editedElement;

	public ControlPointCommand(PlotItem plotItem) {
		this.plotItem = plotItem;
		try {
			originalElement = plotItem.getElement().clone();
		} catch (CloneNotSupportedException e) {
		}
	}

	@Override
	public String getDescription() {
		return Messages.getString("command.edit.control.point"); //$NON-NLS-1$
	}

	@Override
	public void execute() {
		// A null editedElement marks the first run; after that, the stored clone is reused instead
		// of re-applying the change points.
		if (editedElement == null) {
			BaseElement baseElement = plotItem.getEditingElement();
			baseElement.updateElementByChangePoints();
			try {
				// Cloning keeps a fixed copy of the edited state, so later calls to execute
				// restore it even if the live element changes afterwards.
				editedElement = baseElement.clone();
			} catch (CloneNotSupportedException e) {
			}
			plotItem.setElement(baseElement);
		} else {
			plotItem.setElement(editedElement);
		}

		// The item is refreshed after each element swap, so it shows the element that was just
		// set.
		plotItem.refresh();
		if (isEnabled()) {
			getUndoManager().fireEvent(new CommandHolder(this));
		}
	}

	@Override
	public void undo() {
		plotItem.setElement(originalElement);
		plotItem.refresh();
		if (isEnabled()) {
			getUndoManager().fireEvent(new CommandHolder(this));
		}
	}

}
