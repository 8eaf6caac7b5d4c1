/*
 * Sets the row height of a list element as an undoable command. A prototype made by the no-arg
 * constructor serves createCommand, which returns a bound command only when the requested height
 * differs from the list's current one; getValue reports that height. redo saves the current height
 * before applying the new one, and undo writes the saved height back. Each refreshes the wrapper
 * and notifies listeners when enabled.
 */
package com.bridanor.foreui.command.list;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class RowHeightCommand extends ListOptionBase{
	
	private ElementWrapper 			context;
	
	/**
	 * On this variable temporary store the value of the operation.
	 */
	private int						oldRowHeight;
	
	/**
	 * The height of rows
	 */
	private int						newRowHeight;
	
	public RowHeightCommand() {
		// With a null context and height -1 this instance is only a factory; redo or undo would
		// dereference the null context.
		this(null, -1);
	}
	
	public RowHeightCommand(ElementWrapper context, int rowHeight) {
		this.context = context;
		this.newRowHeight = rowHeight;
	}
	
	@Override
	public UndoableCommand createCommand(
		List<ElementWrapper> allElements,
		List<ElementWrapper> selectedElements,
		ElementWrapper current,
		Object value) {
		
		if(isApplicable(allElements, selectedElements, current)) {
			Integer i = (Integer) value;
			com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List) current.getElement();
			// value must be a non-null Integer. Example: with a list height of 20, a value of 24
			// gives a command that applies 24, and a value of 20 gives null.
			if(i != list.getRowHeight()) {
				return new RowHeightCommand(current, i);
			}
		}
		return null;
	}

	@Override
	public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper current) {
		
		if(isApplicable(allElements, selectedElements, current)) {
			com.bridanor.foreui.data.element.List list =(com.bridanor.foreui.data.element.List)current.getElement();
			return list.getRowHeight();
		}
		return null;
	}

	@Override
	public void redo() {
		com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List)context.getElement();
		// This is read before setRowHeight, so in the example undo restores 20 rather than 24. An
		// undo before any redo would write 0, the field's default.
		oldRowHeight = list.getRowHeight();
		list.setRowHeight(newRowHeight);
		context.updateFromElement(list);
		
		if(isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public void undo() {
		com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List)context.getElement();
		list.setRowHeight(oldRowHeight);
		context.updateFromElement(list);
		
		// Undo tells listeners too, just as redo does.
		if(isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	
	@Override
	public String getDescription() {
		return resourceBundle.getString("command.list.rowheight");
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		return Arrays.asList(new BaseElement[]{context.getElement()});
	}
}
