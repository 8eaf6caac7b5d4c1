/*
 * Applies an attribute edit to a set of plot items by swapping whole element snapshots. plots,
 * beforeElements and afterElements are parallel lists, and index i of each belongs to the same
 * plot. Redo sets each plot's element from afterElements and undo sets it from beforeElements.
 * Both first run checkParameter for every parameter name when the command is a
 * ParameterNamesProvider. When isEnabled returns true, each apply is reported to the undo manager
 * as a CommandHolder, followed by a TreeSpacer for parameter providers other than
 * FillOpacityCommand.
 */
package com.bridanor.foreui.command.attribute;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.EditableMarker;
import com.bridanor.foreui.command.ParameterNamesProvider;
import com.bridanor.foreui.command.attribute.fill.FillOpacityCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.ArrayList;
import java.util.List;

public abstract class ElementCommand extends AbstractCommand implements EditableMarker {

	protected List<PlotItem> plots;
	protected List<BaseElement> beforeElements;
	protected List<BaseElement> afterElements;

	public ElementCommand(final List<PlotItem> plots, final List<BaseElement> beforeElements,
			final List<BaseElement> afterElements) {
		this.plots = plots;
		this.beforeElements = beforeElements;
		this.afterElements = afterElements;
		// A size mismatch is only logged; redo and undo loop over plots.size(), so both element
		// lists must be at least that long.
		if ((plots.size() != beforeElements.size()) || (plots.size() != afterElements.size())) {
			LOGGER.error("Unmatched element lists: " + plots.size() + ":" + beforeElements.size() + ":" //$NON-NLS-1$ //$NON-NLS-2$
					+ afterElements.size());
		}
	}

	public ElementCommand newCommandFor(final PlotItem plotItem, final BaseElement oldElement, final BaseElement newElement) {
		final List<PlotItem> plotList = new ArrayList<PlotItem>();
		final List<BaseElement> beforeElementList = new ArrayList<BaseElement>();
		final List<BaseElement> afterElementList = new ArrayList<BaseElement>();

		plotList.add(plotItem);
		try {
			// Clones keep the new command's snapshots apart from the caller's elements.
			beforeElementList.add(oldElement.clone());
			afterElementList.add(newElement.clone());
		} catch (final CloneNotSupportedException e) {
			LOGGER.error(e.getMessage(), e);
		}

		ElementCommand command = null;

		try {
			// Reflection builds the runtime subclass, so each subclass needs a public constructor
			// taking three Lists; if that fails, the error is logged and null is returned.
			command = getClass().getConstructor(List.class, List.class, List.class).newInstance(plotList, beforeElementList,
					afterElementList);
		} catch (final Exception e) {
			LOGGER.error(e.getMessage(), e);
		}

		return command;
	}

	@Override
	public void redo() {
		if (this instanceof ParameterNamesProvider) {
			for (final String string : ((ParameterNamesProvider) this).getParameterNames()) {
				for (final BaseElement element : afterElements) {
					checkParameter(element, string);
				}
			}
		}
		// Index i of afterElements goes to plot i, matching the order in which the lists were
		// built.
		final int n = plots.size();
		for (int i = 0; i < n; i++) {
			plots.get(i).setElement(afterElements.get(i));
		}
		if (isEnabled()) {
			getUndoManager().accept(new CommandHolder(this));
			if ((this instanceof ParameterNamesProvider) && !(this instanceof FillOpacityCommand)) {
				getUndoManager().accept(new TreeSpacer());
			}
		}
	}

	@Override
	public void undo() {
		if (this instanceof ParameterNamesProvider) {
			for (final String string : ((ParameterNamesProvider) this).getParameterNames()) {
				for (final BaseElement element : beforeElements) {
					checkParameter(element, string);
				}
			}
		}
		final int n = plots.size();
		for (int i = 0; i < n; i++) {
			plots.get(i).setElement(beforeElements.get(i));
		}
		if (isEnabled()) {
			getUndoManager().accept(new CommandHolder(this));
			if ((this instanceof ParameterNamesProvider) && !(this instanceof FillOpacityCommand)) {
				getUndoManager().accept(new TreeSpacer());
			}
		}
	}
}
