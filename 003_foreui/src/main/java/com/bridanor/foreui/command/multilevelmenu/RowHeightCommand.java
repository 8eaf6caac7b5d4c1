/*
 * Sets the row height of a multilevel menu as an undoable command, with the same prototype pattern
 * as the list version: createCommand returns a bound command only for a changed height. Unlike the
 * list version, redo and undo lay out the menu again and recompute its size after each height
 * change, before the wrapper is refreshed from it.
 */
package com.bridanor.foreui.command.multilevelmenu;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.MultilevelMenu;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class RowHeightCommand extends MenuCommand {

	private ElementWrapper element;
	private int oldRowHeight;
	private int newRowHeight;

	public RowHeightCommand() {
		this(null, -1);
	}

	public RowHeightCommand(ElementWrapper element, int newRowHeight) {
		this.element = element;
		this.newRowHeight = newRowHeight;
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedElements, ElementWrapper target, Object options) {
		if (isApplicable(allElements, selectedElements, target)) {
			Integer rowHeight = (Integer) options;
			MultilevelMenu menu = (MultilevelMenu) target.getElement();
			// options must be a non-null Integer; a height equal to the menu's current one yields
			// null.
			if (rowHeight != menu.getRowHeight()) {
				return new RowHeightCommand(target, rowHeight);
			}
		}
		return null;
	}

	@Override
	public Object getValue(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedElements, ElementWrapper target) {
		if (isApplicable(allElements, selectedElements, target)) {
			MultilevelMenu menu = (MultilevelMenu) target.getElement();
			return menu.getRowHeight();
		}
		return null;
	}

	@Override
	public void redo() {
		MultilevelMenu menu = (MultilevelMenu) element.getElement();
		// This is saved before the write so that undo can put it back.
		oldRowHeight = menu.getRowHeight();
		menu.setRowHeight(newRowHeight);

		// Layout and then size run after setRowHeight and before updateFromElement, so the wrapper
		// is refreshed from the menu as recomputed for the new height. undo repeats this for the
		// restored height.
		menu.layoutMenus();
		menu.calculateSize();

		element.updateFromElement(menu);

		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public void undo() {
		MultilevelMenu menu = (MultilevelMenu) element.getElement();
		menu.setRowHeight(oldRowHeight);

		menu.layoutMenus();
		menu.calculateSize();

		element.updateFromElement(menu);

		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.menu.rowheight");
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		return Arrays.asList(new BaseElement[] { element.getElement() });
	}

}
