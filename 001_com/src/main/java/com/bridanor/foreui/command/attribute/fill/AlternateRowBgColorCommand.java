/*
 * Sets the alternate-row background colour of one plot item's element as an undoable command, and
 * also serves as the factory that decides when such a command applies and builds it. createCommand
 * checks applicability, compares the requested colour with the element's current one, and returns
 * a new instance only when they differ. That constructor records the old colour, so undo can put
 * it back. execute and undo both write a colour into the same element, pass the
 * "alternateRowBgColor" parameter name to checkParameter, store the element back on the item and,
 * when enabled, send events to the undo manager.
 */
package com.bridanor.foreui.command.attribute.fill;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.AlternateRowElement;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.CommandFactory;

import java.awt.Color;
import java.util.List;

public class AlternateRowBgColorCommand extends AbstractCommand implements CommandFactory {
	private PlotItem plotItem;

	private Color oldColor;
	private Color newColor;

	/**
	 * Leaves plotItem and both colours null, so an instance made this way is only suited to the
	 * factory methods; execute and undo need the plot item set by the other constructor.
	 */
	public AlternateRowBgColorCommand() {
	}

	public AlternateRowBgColorCommand(PlotItem plotItem, Color newColor) {

		this.plotItem = plotItem;
		this.newColor = newColor;

		// The old colour is read here, when the command is built, so the command must be created
		// before the element is changed; with a null plotItem, oldColor stays null.
		if (plotItem != null) {
			oldColor = ((AlternateRowElement) plotItem.getElement()).getAlternateRowBgColor();
		}

	}

	@Override
	public String getCategory() {
		return Messages.getString("tool.button.category.fill"); //$NON-NLS-1$
	}

	@Override
	public String getDescription() {
		return Messages.getString("command.alternate.row.bg.color"); //$NON-NLS-1$
	}

	@Override
	public boolean isApplicable(List<PlotItem> selectedPlotItems, List<PlotItem> applicablePlotItems,
			PlotItem buttonPlotItem) {
		if (buttonPlotItem != null) {
			if (buttonPlotItem.getElement() instanceof AlternateRowElement) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Command createCommand(List<PlotItem> selectedPlotItems, List<PlotItem> applicablePlotItems,
			PlotItem buttonPlotItem, Object value) {
		if (isApplicable(selectedPlotItems, applicablePlotItems, buttonPlotItem)) {
			Color color = (Color) value;

			AlternateRowElement baseElement = (AlternateRowElement) buttonPlotItem.getElement();
			// A command is built only when the colour really changes: value null with current red
			// gives a command, value red with current red gives null, and both null gives null.
			if (color == null && baseElement.getAlternateRowBgColor() != null
					|| color != null && !color.equals(baseElement.getAlternateRowBgColor())) {
				return new AlternateRowBgColorCommand(buttonPlotItem, color);
			}
		}
		return null;
	}

	@Override
	public Object getValue(List<PlotItem> selectedPlotItems, List<PlotItem> applicablePlotItems,
			PlotItem buttonPlotItem) {
		if (isApplicable(selectedPlotItems, applicablePlotItems, buttonPlotItem)) {
			BaseElement baseElement = buttonPlotItem.getElement();
			// The colour is reported only when the parameter has been touched; an untouched
			// element yields null even if it holds a colour.
			if (baseElement.isParameterTouched("alternateRowBgColor")) {
				return ((AlternateRowElement) baseElement).getAlternateRowBgColor();
			}
			return null;
		} else {
			return null;
		}
	}

	@Override
	public void execute() {
		AlternateRowElement baseElement = (AlternateRowElement) plotItem.getElement();
		baseElement.setAlternateRowBgColor(newColor);
		checkParameter(plotItem.getElement(), "alternateRowBgColor");
		// The same element instance is stored back on the item after its colour has been changed.
		plotItem.setElement((BaseElement) baseElement);
		// When enabled, a CommandHolder wrapping this command is fired first, followed by a
		// TreeSpacer.
		if (isEnabled()) {
			getUndoManager().fireEvent(new CommandHolder(this));
			getUndoManager().fireEvent(new TreeSpacer());
		}
	}

	@Override
	public void undo() {
		AlternateRowElement baseElement = (AlternateRowElement) plotItem.getElement();
		// Mirrors execute but writes the colour that was captured at construction.
		baseElement.setAlternateRowBgColor(oldColor);
		checkParameter(plotItem.getElement(), "alternateRowBgColor");
		plotItem.setElement((BaseElement) baseElement);
		if (isEnabled()) {
			getUndoManager().fireEvent(new CommandHolder(this));
			getUndoManager().fireEvent(new TreeSpacer());
		}
	}
}
