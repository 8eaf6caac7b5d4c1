/*
 * Sets the stroke thickness of an arrow line as an undoable step. The no-argument instance serves
 * getValue and createCommand for the selected element. createCommand yields a new instance holding
 * the wrapper and the target thickness. redo saves the current thickness into oldThickness, writes
 * the new one, refreshes the wrapper and recomputes its bounds. undo writes the saved value back
 * through the same steps.
 */
package com.bridanor.foreui.command.arrowline;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.ArrowLine;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class ArrowThicknessCommand extends ArrowLineCommand {

	private ElementWrapper elementWrapper; // the arrow line's wrapper
	private int newThickness;
	private int oldThickness;

	public ArrowThicknessCommand() {
		// -1 fills the thickness slot until createCommand supplies the real value through the
		// two-argument constructor.
		this(null, -1);
	}

	public ArrowThicknessCommand(ElementWrapper elementWrapper, int newThickness) {
		this.newThickness = newThickness;
		this.elementWrapper = elementWrapper;
	}

	@Override
	public String getCategory() {
		return "line";
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.arrowline.thickness");
	}

	@Override
	public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> deletedElements,
			ElementWrapper selectedElement) {
		if (isApplicable(allElements, deletedElements, selectedElement)) {
			return ((ArrowLine) selectedElement.getElement()).getThickness();
		}
		return null;
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> deletedElements,
			ElementWrapper selectedElement, Object newValue) {
		if (isApplicable(allElements, deletedElements, selectedElement)) {
			// A non-Integer newValue fails this cast with a ClassCastException before any command
			// is built.
			return new ArrowThicknessCommand(selectedElement, ((Integer) newValue).intValue());
		}
		return null;
	}

	@Override
	public void redo() {
		ArrowLine arrowLine = (ArrowLine) elementWrapper.getElement();
		oldThickness = arrowLine.getThickness();
		arrowLine.setThickness(newThickness);
		elementWrapper.updateFromElement(arrowLine);
		elementWrapper.updateBounds();
		if (isEnabled())
			getCommandManager().fireEvent(new CommandEvent(this));
	}

	@Override
	public void undo() {
		ArrowLine arrowLine = (ArrowLine) elementWrapper.getElement();
		arrowLine.setThickness(oldThickness);
		elementWrapper.updateFromElement(arrowLine);
		elementWrapper.updateBounds();
		if (isEnabled())
			getCommandManager().fireEvent(new CommandEvent(this));
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		// A one-element list naming the arrow line; Arrays.asList gives it a fixed size.
		return Arrays.asList(new BaseElement[] { elementWrapper.getElement() });
	}

}
