package com.bridanor.foreui.command.attribute.doc;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.ControlBinding;

import java.awt.Color;
import java.util.List;

/**
 * DESCRIPTION:
 * 
 * Command for changing plot background color change.
 * The difference from {@link ChangeBgColorCommand} is that this is used
 * as a ControlBinding, which passes the chosen color to a callback.
 * 
 */
public class ChangePlotBgColorCommand extends AbstractCommand implements ControlBinding {

	/**
	 * Receives the color chosen through apply(); the command itself never writes the plot.
	 */
	public interface ColorSetter {
		void setColor(Color color);
	}
	private ColorSetter callback;
	private PlotEditPane plotArea;

	public ChangePlotBgColorCommand(PlotEditPane plotArea, ColorSetter callback) {
		this.callback = callback;
		this.plotArea = plotArea;
	}
	/**
	 * Overriden. Do not do anything. This execution must be done as a ControlBinding
	 */
	@Override
	public void execute() {
	}

	/**
	 * Overriden. Do not do anything. This execution must be done as a ControlBinding
	 */
	@Override
	public void undo() {
	}

	@Override
	public String getDescription() {
		return Messages.getString("command.doc.bgcolor");
	}

	@Override
	public Command apply(List<PlotItem> selectedItems,
			List<PlotItem> allItems, PlotItem dialogParentItem, Object value) {
		// value must be a Color or null, or the cast throws. No Command is returned; apply only
		// forwards to the callback.
		callback.setColor((Color)value);
		return null;
	}

	@Override
	public String getLabel() {
		return null;
	}

	@Override
	public Object getValue(List<PlotItem> selectedItems,
			List<PlotItem> allItems, PlotItem dialogParentItem) {
		// Read straight from the plot on every call.
		return plotArea.getPlot().getBgColor();
	}

	@Override
	public boolean isApplicable(List<PlotItem> selectedItems,
			List<PlotItem> allItems, PlotItem dialogParentItem) {
		// Applicable for any selection, including an empty one.
		return true;
	}
}
