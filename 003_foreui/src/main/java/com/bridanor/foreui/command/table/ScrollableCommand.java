package com.bridanor.foreui.command.table;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

/**
 * Command that enables or disables the scroll bar for the
 * selected table.
 *
 */
public class ScrollableCommand extends TableCommand {

	/**
	 * The table element.
	 */
	private ElementWrapper target;

	/**
	 * The old scrollable state.
	 */
	private boolean oldScrollable;

	/**
	 * The new scrollable state.
	 */
	private boolean scrollable; 


	/**
	 * Constructs a ScrollableCommand.
	 * 
	 */
	public ScrollableCommand() {
		// Prototype instance: target stays null, so only getValue, createCommand and
		// getDescription apply to it.
		this(null, false);
	}

	/**
	 * Constructs a ScrollableCommand with the specified parameters.
	 * 
	 * @param target the table element.
	 * @param scrollable the scrollable state.
	 */
	public ScrollableCommand(ElementWrapper target, boolean scrollable) {
		this.target = target;
		this.scrollable = scrollable; 
	}

	/**
	 * Returns the description.
	 */
	@Override
	public String getDescription() {
		return resourceBundle.getString("command.table.scrollable"); //$NON-NLS-1$
	}

	/**
	 * Creates a ScrollableCommand command.
	 */
	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements,
			List<ElementWrapper> otherElements, ElementWrapper element, Object value) {

		if(isApplicable(allElements, otherElements, element)){
			// The value must be a non-null Boolean; a null would fail on unboxing in the
			// comparison below.
			Boolean b = (Boolean)value;

			Table table = (Table)element.getElement();

			// Returns no command when the state would not change, so no empty step reaches the
			// undo history.
			if(b != table.isScrollable()) {
				return new ScrollableCommand(element, b);
			}

		}

		return null;
	}

	/**
	 * Returns the value contained by the wrapper element.
	 */
	@Override
	public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> otherElements,
			ElementWrapper element) {

		if(isApplicable(allElements, otherElements, element)){
			return ((Table)element.getElement()).isScrollable();
		}

		return null;
	}

	/**
	 * Redo the command.
	 */
	@Override
	public void redo() {

		Table table = (Table)target.getElement();
		// The previous state is read on each redo, so undo returns to the state seen just before
		// the latest redo.
		oldScrollable = table.isScrollable();
		table.setScrollable(scrollable);

		// The wrapper is refreshed so the editor shows the new scroll bar state.
		target.updateFromElement(table);
		if(isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	/**
	 * Undo the command.
	 */
	@Override
	public void undo() {
		Table table = (Table)target.getElement();
		table.setScrollable(oldScrollable);

		target.updateFromElement(table);
		if(isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	/**
	 * Returns a list with this table element.
	 */
	@Override
	public List<BaseElement> getAffectedElements() {
		return Arrays.asList(new BaseElement[]{target.getElement()});
	}

}
