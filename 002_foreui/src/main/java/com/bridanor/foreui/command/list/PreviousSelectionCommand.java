/*
 * Undoable command that moves a list element's selection back by one item. apply reads the first
 * element's selected index and item count and returns a new command holding the target index. redo
 * saves the current index before setting the target. undo puts the saved index back. Each step
 * hands the list to the proxy with updateFrom.
 */
package com.bridanor.foreui.command.list;

import com.bridanor.foreui.Events.CommandChanged;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

public class PreviousSelectionCommand extends ListCommand  {
	private ElementProxy element;
	private int selectedIndex;
	/**
	 * Set in redo rather than in the constructor, so undo returns to whatever was selected at the
	 * last redo.
	 */
	private int previousSelectedIndex;

	public PreviousSelectionCommand() {
		this(null,-1);
	}
	
	public PreviousSelectionCommand(ElementProxy object,int index) {
		this.element = object;
		selectedIndex = index;
	}

	public Command apply(List<ElementProxy> selectedElements, List<ElementProxy> elementsWithPoints, ElementProxy firstElement, Object owner) {
		if (!isEnabledFor(selectedElements, elementsWithPoints, firstElement)) {
			return null;
		}
		
		// The name is fully qualified because java.util.List is imported for the parameter types.
		com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List) firstElement.getElement();

		int n = list.getListStrings().size();
		int idx = list.getSelectedIndex();
		
		// A selection at 3 targets 2, and 0 targets -1. With a negative index the last item is
		// targeted, e.g. 5 items give 4, and an empty list gives -1.
		if (idx >= 0) {
			return new PreviousSelectionCommand(firstElement,idx - 1);
		}
		// No selection - select last item
		return new PreviousSelectionCommand(firstElement,n - 1);
	}

	public Object getValue(List<ElementProxy> selectedElements, List<ElementProxy> elementsWithPoints, ElementProxy firstElement) {
		if (!isEnabledFor(selectedElements, elementsWithPoints, firstElement)) {
			return null;
		}
		
		com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List) firstElement.getElement();

		// The int index is returned boxed as an Integer.
		return list.getSelectedIndex();
	}

	public void redo() {
		com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List) element.getElement();

		// This must be read before setSelectedIndex, otherwise undo would restore the new index.
		previousSelectedIndex = list.getSelectedIndex();
		
		list.setSelectedIndex(selectedIndex);
		element.updateFrom(list);
		
		if (isEnabled()) {
			// Notify that this command has changed
			this.getManager().execute(
					new CommandChanged(this));	
		}
		
	}
	
	public void undo() {
		com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List) element.getElement();

		list.setSelectedIndex(previousSelectedIndex);
		element.updateFrom(list);
		
		if (isEnabled()) {
			// Notify that this command has changed
			this.getManager().execute(
					new CommandChanged(this));	
		}
	}

	@Override
	public String getName() {
		return Messages.getString("command.list.select.prev");
	}

}
