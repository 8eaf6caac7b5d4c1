/*
 * Changes a MultilevelMenu's selected indices as an undoable command. createCommand builds a
 * configured instance from the target and a String option, and getValue reads the current
 * selection for the UI. redo records the prior selection before applying the new one, so undo
 * depends on a preceding redo. Both then recompute the menu's layout and size, refresh it and its
 * wrapper, and fire command and refresh events while enabled.
 */
package com.bridanor.foreui.command.multilevelmenu;

import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.MultilevelMenu;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class SelectionCommand extends MenuCommand {

	private ElementWrapper element;
	private String oldSelection;
	private String newSelection;

	public SelectionCommand() {
		// The no-argument instance holds no element and is meant to produce configured commands
		// through createCommand.
		this(null, null);
	}

	public SelectionCommand(ElementWrapper element, String arr) {
		this.element = element;
		this.newSelection = arr;
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedElements, ElementWrapper target, Object options) {
		if (isApplicable(allElements, selectedElements, target)) {

			// The options object is cast to String, so any other option type throws
			// ClassCastException.
			return new SelectionCommand(target, (String) options);
		}
		return null;
	}

	@Override
	public Object getValue(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedElements, ElementWrapper target) {
		if (isApplicable(allElements, selectedElements, target)) {
			MultilevelMenu menu = (MultilevelMenu) target.getElement();
			return menu.getSelectedIndices();
		}
		return null;
	}

	@Override
	public String getDescription() {
		return resourceBundle
				.getString("command.multimenu.change.selection");
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		return Arrays.asList(new BaseElement[] { element.getElement() });
	}

	@Override
	public void redo() {
		MultilevelMenu m = (MultilevelMenu) element.getElement();
		// The old selection is captured here rather than in the constructor, so undo restores
		// whatever selection existed when this redo ran.
		oldSelection = m.getSelectedIndices();

		m.setSelectedIndices(newSelection);
		// Layout, size and item selection are recomputed in this order before the wrapper copies
		// the element's new state.
		m.layoutMenus();
		m.calculateSize();
		m.updateMenuItemSelection();
		element.updateFromElement(m);

		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
			// A RefreshEvent follows the CommandEvent, and both are sent only while the
			// command is enabled.
			getCommandManager().fireEvent(new RefreshEvent());
		}
	}

	@Override
	public void undo() {
		MultilevelMenu m = (MultilevelMenu) element.getElement();
		// The menu is restored to the selection saved by the most recent redo.
		m.setSelectedIndices(oldSelection);

		m.layoutMenus();
		m.calculateSize();
		m.updateMenuItemSelection();
		element.updateFromElement(m);

		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
			getCommandManager().fireEvent(new RefreshEvent());
		}
	}

}
