/*
 * Changes the fill paint of every applicable plot item as one undoable command built from
 * before-and-after clones of their elements. createCommand clones each element twice, sets the new
 * paint on the second clone when it differs from the current paint, and returns a command only if
 * at least one element changed. Items that did not change are still listed, with matching old and
 * new clones. The three lists are handed to ElementCommand's constructor. getValue reports the
 * fill colour as resolved by the owner plot's UI theme.
 */
package com.bridanor.foreui.command.attribute.fill;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.ParameterNamesProvider;
import com.bridanor.foreui.command.attribute.ElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.CommandFactory;

import java.awt.Color;
import java.awt.Paint;
import java.util.ArrayList;
import java.util.List;

public class FillColorCommand extends ElementCommand implements CommandFactory, ParameterNamesProvider {
	// c*tor
	public FillColorCommand() {
		// Starts with empty lists, giving an instance for the factory methods rather than one that
		// carries an edit.
		this(new ArrayList(), new ArrayList(), new ArrayList());
	}

	public FillColorCommand(List<PlotItem> processedPlotItems, List<BaseElement> oldElements, List<BaseElement> newElements) {
		super(processedPlotItems, oldElements, newElements);
	}

	@Override
	public Command createCommand(List<PlotItem> selectedPlotItems,
			List<PlotItem> applicablePlotItems, PlotItem buttonPlotItem, Object value) {
		boolean update = false;
		Paint newFillColor = (Paint) value;
		// Every applicable item is listed, whether or not its paint ends up changing, so the three
		// lists stay the same length.
		List<PlotItem> processedPlotItems = new ArrayList<>();
		processedPlotItems.addAll(applicablePlotItems);
		List<BaseElement> oldElements = new ArrayList<>();
		List<BaseElement> newElements = new ArrayList<>();

		// An exception in the loop is logged, and the result then depends on whether any element
		// had already been changed.
		try {
			for (PlotItem plotItem : applicablePlotItems) {
				oldElements.add(plotItem.getElement().clone());
				BaseElement baseElement = plotItem.getElement().clone();
				Paint currentFillColor = baseElement.getFillColor();
				if (!currentFillColor.equals(newFillColor)) {
					baseElement.setFillColor(newFillColor);
					update = true;
				}
				newElements.add(baseElement);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

		// For example, if both items are already red and the value is red, update stays false and
		// no command is returned.
		if (!update) {
			return null;
		} else {
			return new FillColorCommand(processedPlotItems, oldElements, newElements);
		}
	}

	@Override
	public String getDescription() {
		return Messages.getString("command.fill.color"); //$NON-NLS-1$
	}

	@Override
	public String getCategory() {
		return Messages.getString("tool.button.category.fill"); //$NON-NLS-1$
	}

	@Override
	public Object getValue(List<PlotItem> selectedPlotItems, List<PlotItem> applicablePlotItems,
			PlotItem buttonPlotItem) {
		if (buttonPlotItem == null) {
			// Black is the reported colour when there is no button item.
			return Color.BLACK;
		}
		// Asks the theme for the element's effective "fillColor", passing "background.color" as
		// the second key.
		return buttonPlotItem.getElement().getOwnerPlot()
				.getUITheme().getActualElementParameter(
						buttonPlotItem.getElement(), "fillColor", "background.color");
	}

	@Override
	public boolean isApplicable(List<PlotItem> selectedPlotItems, List<PlotItem> applicablePlotItems,
			PlotItem buttonPlotItem) {
		// Requires a non-empty applicable list and a button item; the button element's canBeFilled
		// then decides.
		if (applicablePlotItems != null && applicablePlotItems.size() > 0 && buttonPlotItem != null) {
			return buttonPlotItem.getElement().canBeFilled();
		}
		return false;
	}

	@Override
	public String[] getParameterNames() {
		return new String[]{"fillColor"};
	}
}
