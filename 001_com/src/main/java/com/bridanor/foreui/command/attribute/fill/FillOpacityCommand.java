/*
 * Changes the fill opacity of every applicable plot item as one undoable command, using
 * before-and-after clones of each element. createCommand compares the new opacity with each
 * element's effective opacity as resolved by the owner plot's UI theme, so an element that has
 * never been set is compared against its theme value. It returns a command only if at least one
 * element changed, and passes the lists to ElementCommand's constructor. getValue reports the
 * element's own opacity once that parameter has been touched, and the theme's value otherwise.
 */
package com.bridanor.foreui.command.attribute.fill;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.ParameterNamesProvider;
import com.bridanor.foreui.command.attribute.ElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.CommandFactory;

import java.util.ArrayList;
import java.util.List;

public class FillOpacityCommand extends ElementCommand implements CommandFactory, ParameterNamesProvider {
	// c*tor
	public FillOpacityCommand() {
		// Starts with empty lists, giving an instance for the factory methods rather than one that
		// carries an edit.
		this(new ArrayList(), new ArrayList(), new ArrayList());
	}

	public FillOpacityCommand(List<PlotItem> processedPlotItems, List<BaseElement> oldElements, List<BaseElement> newElements) {
		super(processedPlotItems, oldElements, newElements);
	}

	@Override
	public Command createCommand(List<PlotItem> selectedPlotItems,
			List<PlotItem> applicablePlotItems, PlotItem buttonPlotItem, Object value) {
		boolean update = false;
		// The value must be an Integer; it is unboxed before the try, so a null or non-Integer
		// value throws out of this method rather than being logged.
		int newFillOpacity = ((Integer) value).intValue();
		List<PlotItem> processedPlotItems = new ArrayList<>();
		processedPlotItems.addAll(applicablePlotItems);
		List<BaseElement> oldElements = new ArrayList<>();
		List<BaseElement> newElements = new ArrayList<>();

		try {
			// One theme, taken from the button item's owner plot, resolves the opacity of every
			// applicable item.
			UITheme uiTheme = buttonPlotItem.getElement().getOwnerPlot().getUITheme();
			for (PlotItem plotItem : applicablePlotItems) {
				oldElements.add(plotItem.getElement().clone());
				BaseElement baseElement = plotItem.getElement().clone();
				// The theme result is turned into an int through its string form; for example, if
				// it resolves to "80" and the new value is 80, that item is left unchanged.
				int currentFillOpacity = Integer.parseInt(uiTheme.getActualElementParameter(baseElement, "fillOpacity",
						"background.opacity").toString());
				if (currentFillOpacity != newFillOpacity) {
					baseElement.setFillOpacity(newFillOpacity);
					update = true;
				}
				newElements.add(baseElement);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

		if (!update) {
			return null;
		} else {
			return new FillOpacityCommand(processedPlotItems, oldElements, newElements);
		}
	}

	@Override
	public String getDescription() {
		return Messages.getString("command.fill.opacity"); //$NON-NLS-1$
	}

	@Override
	public String getCategory() {
		return Messages.getString("tool.button.category.fill"); //$NON-NLS-1$
	}

	@Override
	public Object getValue(List<PlotItem> selectedPlotItems, List<PlotItem> applicablePlotItems,
			PlotItem buttonPlotItem) {
		if (buttonPlotItem == null) {
			// 0 is reported when there is no button item.
			return 0;
		}
		BaseElement buttonBaseElement = buttonPlotItem.getElement();
		// A touched parameter means the element holds its own opacity; otherwise the theme
		// supplies the effective one, with "background.opacity" as the second key.
		if (buttonBaseElement.isParameterTouched("fillOpacity")) {
			return buttonBaseElement.getFillOpacity();
		} else {
			return buttonBaseElement.getOwnerPlot().getUITheme().getActualElementParameter(
					buttonPlotItem.getElement(), "fillOpacity", "background.opacity");
		}
	}

	@Override
	public boolean isApplicable(List<PlotItem> selectedPlotItems, List<PlotItem> applicablePlotItems,
			PlotItem buttonPlotItem) {
		if (applicablePlotItems != null && applicablePlotItems.size() > 0 && buttonPlotItem != null) {
			return buttonPlotItem.getElement().canBeFilled();
		}
		return false;
	}

	@Override
	public String[] getParameterNames() {
		return new String[]{"fillOpacity"};
	}
}
