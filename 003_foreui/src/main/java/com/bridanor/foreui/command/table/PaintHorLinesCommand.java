/*
 * Turns horizontal grid lines on or off for a table element, with undo. The no-argument instance
 * serves the property path. getValue reads the current setting, from the owning plot's UI theme
 * when the element has a plot and from the table's own flag otherwise. createCommand then builds a
 * real command only when the requested value differs. Redo saves the table's flag before setting
 * the new one, and undo writes that saved flag back. Both then run checkParameter, push the table
 * into its wrapper, and fire a CommandEvent and a RefreshEvent when enabled.
 */
package com.bridanor.foreui.command.table;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

/**
 * PaintHorLines command
 */
public class PaintHorLinesCommand extends TableCommand {
	private ElementWrapper elementWrapper;
	/**
	 * Written only by redo, so it holds the flag as it was just before the latest redo.
	 */
	private boolean oldPaintHorLines;
	private boolean newPaintHorLines;

	/**
	 * Creates a <code>PaintHorLinesCommand</code>
	 */
	public PaintHorLinesCommand() {
		// Has a null wrapper and false. This instance answers getValue and createCommand, which
		// work on the element passed in rather than on a stored wrapper.
		this(null, false);
	}

	/**
	 * Creates a <code>PaintHorLinesCommand</code>
	 * 
	 * @param elementWrapper
	 *            an {@link ElementWrapper} instance
	 * @param newPaintHorLines
	 *            new paintHorLines parameter value
	 */
	public PaintHorLinesCommand(ElementWrapper elementWrapper,
			boolean newPaintHorLines) {
		this.elementWrapper = elementWrapper;
		this.newPaintHorLines = newPaintHorLines;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getDescription() {
		return resourceBundle.getString("command.table.paint.horlines");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedElements, ElementWrapper element, Object value) {
		if (isApplicable(allElements, selectedElements, element)) {
			Boolean newValue = (Boolean) value;
			Boolean oldValue = (Boolean) getValue(allElements, selectedElements, element);
			// For example, a request of true while the current value is false gives a new command.
			// Equal values fall through and return null.
			if (newValue.booleanValue() != oldValue.booleanValue()) {
				return new PaintHorLinesCommand(element, newValue
						.booleanValue());
			}
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getValue(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedElements, ElementWrapper element) {
		if (isApplicable(allElements, selectedElements, element)) {
			BaseElement oldElement = element.getElement();
			Plot plot = oldElement.getOwnerPlot();
			// With a plot, the value comes from the theme lookup under "paintHorLines" and
			// "table.paint.horizontal.lines". Without one, it is the table's own field.
			if (plot != null) {
				return plot.getUITheme().getActualElementParameter(oldElement,
						"paintHorLines", "table.paint.horizontal.lines");
			} else {
				return ((Table) element.getElement()).isPaintHorLines();
			}
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void redo() {
		Table table = (Table) elementWrapper.getElement();
		// The old value is read again on every redo, so a redo after an undo saves the value that
		// undo restored.
		oldPaintHorLines = table.isPaintHorLines();
		table.setPaintHorLines(newPaintHorLines);
		// Runs after the setter, so it sees the new value.
		checkParameter(table, "paintHorLines");
		elementWrapper.updateFromElement(table);

		// Listeners are told only while the command is enabled, on each redo and undo.
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
			getCommandManager().fireEvent(new RefreshEvent());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void undo() {
		Table table = (Table) elementWrapper.getElement();
		table.setPaintHorLines(oldPaintHorLines);
		checkParameter(table, "paintHorLines");
		elementWrapper.updateFromElement(table);

		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
			getCommandManager().fireEvent(new RefreshEvent());
		}
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		// Only the wrapped table is reported, and it is read from the wrapper when this is called.
		return Arrays.asList(elementWrapper.getElement());
	}
}
