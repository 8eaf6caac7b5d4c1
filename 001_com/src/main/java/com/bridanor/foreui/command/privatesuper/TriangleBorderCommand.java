/*
 * Sets whether a triangle element paints its border, as an undoable command. createCommand,
 * getValue and isApplicable use only their arguments, so an instance with no element can answer
 * them. createCommand returns a bound command only when the requested flag differs from the
 * current one. execute records the old flag before writing the new one, and undo writes that
 * record back.
 */
package com.bridanor.foreui.command.privatesuper;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Triangle;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.BehaviorTreeModel.ElementCommandFilter;

import java.util.List;

public class TriangleBorderCommand extends AbstractCommand implements ElementCommandFilter {

	private PlotItem element;
	private boolean paintBorder;
	private boolean savedBorder;

	public TriangleBorderCommand() {
		this(null, false);
	}

	public TriangleBorderCommand(PlotItem element, boolean paintBorder) {
		this.element = element;
		this.paintBorder = paintBorder;
	}

	@Override
	public String getDescription() {

		return resourceBundle.getString("command.triangle.paint.border");
	}

	@Override
	public Command createCommand(List<PlotItem> selectionList, List<PlotItem> currentLayerSelection, PlotItem item,
			Object objValue) {
		if (isApplicable(selectionList, currentLayerSelection, item)) {
			// objValue must be a Boolean: null fails at booleanValue with NullPointerException,
			// and another type fails with ClassCastException.
			Boolean paintBorder = (Boolean) objValue;
			Triangle triangle = (Triangle) item.getElement();
			// Returning null for an unchanged flag keeps edits that change nothing out of the undo
			// history.
			if (paintBorder.booleanValue() != triangle.isPaintBorder()) {
				return new TriangleBorderCommand(item, paintBorder.booleanValue());
			}
		}
		return null;
	}

	@Override
	public Object getValue(List<PlotItem> selectionList, List<PlotItem> currentLayerSelection, PlotItem item) {
		if (isApplicable(selectionList, currentLayerSelection, item)) {
			return ((Triangle) item.getElement()).isPaintBorder();
		}
		return null;
	}

	@Override
	public void execute() {

		Triangle element = (Triangle) this.element.getElement();
		// Taken at execute time, so undo restores the flag that was present at the latest execute.
		savedBorder = element.isPaintBorder();
		element.setPaintBorder(this.paintBorder);
		this.element.updateElement(element);

		if (isEnabled()) {
			// Each execute and undo adds the CommandHolder first, then the TreeSpacer.
			getUndoManager().addCommand(new CommandHolder(this));
			getUndoManager().addCommand(new TreeSpacer());
		}
	}

	@Override
	public void undo() {

		// プロパティを以前の値に戻します。
		Triangle element = (Triangle) this.element.getElement();
		element.setPaintBorder(savedBorder);
		this.element.updateElement(element);

		if (isEnabled()) {
			getUndoManager().addCommand(new CommandHolder(this));
			getUndoManager().addCommand(new TreeSpacer());
		}
	}

	@Override
	public String getCategory() {

		return resourceBundle.getString("tool.button.category.border");
	}

	@Override
	public boolean isApplicable(List<PlotItem> selectionList, List<PlotItem> currentLayerSelection, PlotItem item) {

		// Only the item is checked; both selection lists are ignored.
		if (item != null) {

			if (item.getElement() instanceof Triangle) {
				return true;
			}
		}
		return false;
	}
}
