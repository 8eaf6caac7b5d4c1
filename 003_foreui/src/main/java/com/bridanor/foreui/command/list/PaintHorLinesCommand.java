/*
 * Undoable command that switches whether a list element paints horizontal lines. The no-argument
 * instance acts as a prototype: getValue reads the current flag, preferring the plot theme's
 * effective value, and createCommand builds an instance bound to the chosen element. redo saves
 * the previous flag before writing the new one, so undo relies on a prior redo. Both re-check the
 * flag against the theme, refresh the wrapper and fire a CommandEvent when enabled.
 */
package com.bridanor.foreui.command.list;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class PaintHorLinesCommand extends ListOptionBase {

	private ElementWrapper context;
	private boolean oldPaintHorLines;
	private boolean newPaintHorLines;
	
	/**
	 * Builds an unbound prototype that only serves getValue and createCommand.
	 */
	public PaintHorLinesCommand() {
		this(null, false);
	}
	
	public PaintHorLinesCommand(ElementWrapper context, boolean paintHorLines) {
		this.context = context;
		this.newPaintHorLines = paintHorLines;
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.list.paint.horlines");
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper current,
			Object value) {
		
		if(isApplicable(allElements, selectedElements, current)) {
			// The value is expected to be a Boolean; any other type fails this cast.
			Boolean b = (Boolean)value;
			return new PaintHorLinesCommand(current, b);
		}
		return null;
	}

	@Override
	public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper current) {
		
		if(isApplicable(allElements, selectedElements, current)) {
			BaseElement e = current.getElement();
	        Plot plot = e.getOwnerPlot();
	        // When the element belongs to a plot, the theme's effective parameter takes precedence
	        // over the list's own flag.
	        if(plot != null) {
	        	return plot.getUITheme().getActualElementParameter(e, "paintHorLines",
	        			"table.paint.horizontal.lines" );
	        }
			com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List)e;
			return list.isPaintHorLines();
		}
		return null;
	}

	@Override
	public void redo() {
		com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List)context.getElement();
		// Captured on every redo, so a redo after an undo records the restored state as the old
		// value.
		oldPaintHorLines = list.isPaintHorLines();
		
		list.setPaintHorLines(newPaintHorLines);
		// Runs after the new flag is set and before updateFromElement, so the wrapper refreshes with
		// the checked state.
		checkParameterWithTheme(list, "paintHorLines", "table.paint.horizontal.lines");
		
		context.updateFromElement(list);
		if(isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}
	
	@Override
	public void undo() {
		com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List)context.getElement();
		list.setPaintHorLines(oldPaintHorLines);
		checkParameterWithTheme(list, "paintHorLines", "table.paint.horizontal.lines");
		
		context.updateFromElement(list);
		if(isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}
	
	@Override
	public List<BaseElement> getAffectedElements() {
		return Arrays.asList(new BaseElement[]{context.getElement()});
	}

}
