/*
 * Toggles shadow painting on the selected plot items as an undoable element command. createCommand
 * clones each selected element twice, once as the before-state and once to take the new flag. It
 * returns a new command built from those lists only when at least one element's theme-resolved
 * shadow value differs from the requested one. getValue reads that same theme-resolved value from
 * the focus item, and isApplicable limits the command to fillable elements that are not groups.
 * The no-argument constructor gives an empty instance whose createCommand builds the real
 * commands.
 */
package com.bridanor.foreui.command.S.F;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.widget.plot_area.A.CommandSpec;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.ArrayList;
import java.util.List;

public class ShadowPaintCommand extends ElementCommandBase implements
		CommandSpec {

	public ShadowPaintCommand() {
		this(new ArrayList<PlotItem>(), new ArrayList<BaseElement>(),
				new ArrayList<BaseElement>());
	}

	public ShadowPaintCommand(List<PlotItem> items,
			List<BaseElement> oldElements, List<BaseElement> newElements) {
		super(items, oldElements, newElements);
	}

	@Override
	public Command createCommand(List<PlotItem> items,
			List<PlotItem> selection, PlotItem focusItem, Object newValue) {
		// With no focus item or no proxy there is nothing to read the UI theme from, so no command
		// is made.
		if (focusItem == null || focusItem.getProxy() == null)
			return null;
		UITheme uiTheme = focusItem.getElement().getOwnerPlot().getUITheme();
		boolean commandCreated = false;
		// newValue must be a Boolean, because this cast sits outside the try block and any other
		// type throws here.
		Boolean paintShadow = (Boolean) newValue;

		List<PlotItem> oldItems = new ArrayList<PlotItem>();
		// Copies the selection, so later changes to the caller's list do not alter which items
		// this command covers.
		oldItems.addAll(selection);
		List<BaseElement> oldElements = new ArrayList<BaseElement>();
		List<BaseElement> newElements = new ArrayList<BaseElement>();
		try {
			for (PlotItem item : selection) {
				// The first clone is the before-state and stays untouched.
				oldElements.add((BaseElement) item.getElement().clone());
				BaseElement newElement = (BaseElement) item.getElement()
						.clone();
				// The effective value is whatever the theme reports for this element, not only the
				// element's own field. Unchanged clones are still added below, so newElements
				// stays index-aligned with oldElements and oldItems. Example: three items are
				// selected, one already shadowed, and the request is true; two clones are changed
				// and three pairs are stored.
				if (((Boolean) uiTheme.getActualElementParameter(newElement,
						"paintShadow", "shadow.paint"))
						.booleanValue() != paintShadow.booleanValue()) {
					newElement.setPaintShadow(paintShadow);
					commandCreated = true;
				}
				newElements.add(newElement);
			}
		} catch (Exception e) {
			Log.error(e.getMessage(), e);
		}
		// Returning null when no element would change keeps no-op commands out of the history.
		if (!commandCreated)
			return null;
		return new ShadowPaintCommand(oldItems, oldElements, newElements);
	}

	@Override
	public boolean isApplicable(List<PlotItem> items,
			List<PlotItem> selection, PlotItem focusItem) {
		// Unlike createCommand and getValue, this check does not look at the proxy.
		return focusItem != null && focusItem.getElement() != null
				&& !(focusItem.getElement() instanceof Group)
				&& focusItem.getElement().canBeFilled();
	}

	@Override
	public Object getValue(List<PlotItem> items, List<PlotItem> selection,
			PlotItem focusItem) {
		// A missing proxy shows as "off" rather than null.
		if (focusItem == null || focusItem.getProxy() == null)
			return false;
		return focusItem
				.getElement()
				.getOwnerPlot()
				.getUITheme()
				.getActualElementParameter(focusItem.getElement(),
						"paintShadow", "shadow.paint");
	}

	@Override
	public String getDescription() {
		return Messages.getString("command.shadow.paint");
	}

	@Override
	public String[] getParameterNames() {
		// Matches the element parameter key used in the theme lookups above.
		return new String[] { "paintShadow" };
	}

}
