/*
 * Changes the arc trend of an arrow line as an undoable step. A no-argument instance answers
 * getValue and createCommand for the current selection. createCommand returns a second instance
 * bound to one wrapper and the requested value, which redo applies and undo reverts. redo saves
 * the prior trend into oldArcTrend before writing the new one, so undo restores the value seen by
 * the latest redo and must come after it.
 */
package com.bridanor.foreui.command.arrowline;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.ArrowLine;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class ArcTrendCommand extends ArrowLineCommand {

	private ElementWrapper elementWrapper; // the arrow line's wrapper
	private int newArcTrend;
	private int oldArcTrend;

	public ArcTrendCommand() {
		// Holds no wrapper. Only getValue and createCommand, which take the selection as
		// arguments, can run without one.
		this(null, -1);
	}

	public ArcTrendCommand(ElementWrapper elementWrapper, int newArcTrend) {
		this.newArcTrend = newArcTrend;
		this.elementWrapper = elementWrapper;
	}

	@Override
	public String getCategory() {
		return "arc";
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.arrowline.arc.trend");
	}

	@Override
	public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> deletedElements,
			ElementWrapper selectedElement) {
		if (isApplicable(allElements, deletedElements, selectedElement)) {
			return ((ArrowLine) selectedElement.getElement()).getArcTrend();
		}
		return null;
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> deletedElements,
			ElementWrapper selectedElement, Object newValue) {
		if (isApplicable(allElements, deletedElements, selectedElement)) {
			// newValue must be an Integer here; the cast unboxes it.
			return new ArcTrendCommand(selectedElement, ((Integer) newValue).intValue());
		}
		return null;
	}

	@Override
	public void redo() {
		ArrowLine arrowLine = (ArrowLine) elementWrapper.getElement();
		oldArcTrend = arrowLine.getArcTrend();
		arrowLine.setArcTrend(newArcTrend);
		elementWrapper.updateFromElement(arrowLine);
		// Bounds are recomputed after the wrapper has copied the new trend from the element, so
		// they reflect the updated shape.
		elementWrapper.updateBounds();
		// The event goes out only while isEnabled() holds; the element changes either way.
		if (isEnabled())
			getCommandManager().fireEvent(new CommandEvent(this));
	}

	@Override
	public void undo() {
		ArrowLine arrowLine = (ArrowLine) elementWrapper.getElement();
		arrowLine.setArcTrend(oldArcTrend);
		elementWrapper.updateFromElement(arrowLine);
		elementWrapper.updateBounds();
		if (isEnabled())
			getCommandManager().fireEvent(new CommandEvent(this));
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		return Arrays.asList(new BaseElement[] { elementWrapper.getElement() });
	}

}
