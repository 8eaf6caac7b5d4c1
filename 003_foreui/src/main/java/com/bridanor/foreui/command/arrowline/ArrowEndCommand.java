/*
 * Switches the style drawn at the end of an arrow line as an undoable step. A template instance
 * with no wrapper reads the current end style and, in createCommand, builds a bound instance that
 * redo and undo act on. Input may come as an Integer style or as a Boolean toggle. redo stores the
 * previous style before setting the new one, so undo reverts only what the last redo replaced.
 */
package com.bridanor.foreui.command.arrowline;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.ArrowLine;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class ArrowEndCommand extends ArrowLineCommand {

	private ElementWrapper elementWrapper; // the arrow line's wrapper
	private int newEndArrowStyle;
	private int oldEndArrowStyle;

	public ArrowEndCommand() {
		this(null, -1);
	}

	public ArrowEndCommand(ElementWrapper elementWrapper, int newEndArrowStyle) {
		this.newEndArrowStyle = newEndArrowStyle;
		this.elementWrapper = elementWrapper;
	}

	@Override
	public String getCategory() {
		return "arrow";
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.arrowline.arrow.end");
	}

	@Override
	public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> deletedElements,
			ElementWrapper selectedElement) {
		if (isApplicable(allElements, deletedElements, selectedElement)) {
			return ((ArrowLine) selectedElement.getElement()).getEndArrowStyle();
		}
		return null;
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> deletedElements,
			ElementWrapper selectedElement, Object newValue) {
		if (isApplicable(allElements, deletedElements, selectedElement)) {
			// a boolean value maps to style 1 (true) or 0 (false)
			Integer value = null;
			// An Integer is taken as the style number as is; for example, 2 stays style 2.
			if (newValue instanceof Integer)
				value = (Integer) newValue;
			else if (newValue instanceof Boolean)
				value = Boolean.parseBoolean(newValue.toString()) ? 1 : 0;
			return new ArrowEndCommand(selectedElement, value.intValue());
		}
		return null;
	}

	@Override
	public void redo() {
		ArrowLine arrowLine = (ArrowLine) elementWrapper.getElement();
		// Captured on each redo so that undo has the style this redo overwrote.
		oldEndArrowStyle = arrowLine.getEndArrowStyle();
		arrowLine.setEndArrowStyle(newEndArrowStyle);
		// Unlike the arc and thickness commands, no updateBounds call follows; only the wrapper's
		// copy of the element is refreshed.
		elementWrapper.updateFromElement(arrowLine);
		if (isEnabled())
			getCommandManager().fireEvent(new CommandEvent(this));
	}

	@Override
	public void undo() {
		ArrowLine arrowLine = (ArrowLine) elementWrapper.getElement();
		// Restores oldEndArrowStyle, which keeps the int default of 0 if redo never ran.
		arrowLine.setEndArrowStyle(oldEndArrowStyle);
		elementWrapper.updateFromElement(arrowLine);
		if (isEnabled())
			getCommandManager().fireEvent(new CommandEvent(this));
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		return Arrays.asList(new BaseElement[] { elementWrapper.getElement() });
	}

}
