/*
 * Switches an Accordion between allowing several open sections and allowing only one, as an
 * undoable step that also acts as an OptionSource. createCommand returns a targeted instance only
 * when the flag would change, and that constructor snapshots the height and expanded indices. redo
 * sets the flag, resizes with autoSize, trims the open set to one section in single mode, then
 * fires a CommandEvent and a RefreshEvent when enabled. undo restores the flag, height and indices
 * from the snapshots. The previous flag is read during redo, so each undo must follow a redo.
 */
package com.bridanor.foreui.command.accordion;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.Accordion;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Command for setting the multiple attribute of an accordion element
 * 
 */
public class AccordionMultipleCommand extends AbstractCommand implements OptionSource {
	/**
	 * The height at construction, which undo writes back through changeHeight.
	 */
	private double previousHeight;
	/**
	 * A new list filled at construction from the accordion's expanded indices. It seeds the
	 * single-mode choice in redo and is handed back in undo.
	 */
	private List<Integer> previousExpandedIndices;
	private ElementWrapper element;
	/**
	 * The value of the multiple flag that redo applies.
	 */
	private boolean multiple;
	private boolean previousMultiple;

	/**
	 * Leaves element null, so this instance only serves createCommand, getValue and isApplicable.
	 */
	public AccordionMultipleCommand() {
	}

	public AccordionMultipleCommand(ElementWrapper element, boolean input) {
		super();
		this.element = element;
		multiple = input;
		// The expanded indices and height are snapshotted now, so the single-section choice in
		// redo and the restore in undo both rely on the state at construction.
		Accordion accord=(Accordion) element.getElement();
		previousHeight = accord.getHeight();
		previousExpandedIndices = new ArrayList<Integer>();
		previousExpandedIndices.addAll(accord.getExpandedSectionIndices());
	}

	@Override
	public String getCategory() {
		return "section";
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.accordion.multiple"); //$NON-NLS-1$
	}

	@Override
	public boolean isApplicable(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedElements, ElementWrapper currentElement) {
		if(currentElement!=null && currentElement.getElement() instanceof Accordion){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedElements, ElementWrapper currentElement, Object value) {
		if (isApplicable(allElements, selectedElements, currentElement)) {
			// The value must be a non-null Boolean, or the unboxing throws.
			Boolean b = (Boolean) value;
			Accordion accord=(Accordion) currentElement.getElement();
			// No command is produced when the flag already matches, so no empty undo step is
			// recorded.
			if (b.booleanValue() != accord.isMultiple()) {
				return new AccordionMultipleCommand(currentElement, b.booleanValue());
			}
		}
		return null;
	}

	@Override
	public Object getValue(List<ElementWrapper> allElements,
			List<ElementWrapper> selectedElements, ElementWrapper currentElement) {
		if (isApplicable(allElements, selectedElements, currentElement)) {
			// Returns a boxed Boolean, or null when the current plot holds no Accordion.
			return ((Accordion)currentElement.getElement()).isMultiple();
		}
		return null;
	}

	@Override
	public void redo() {
		Accordion accord=(Accordion) element.getElement();
		// previousMultiple is set only when redo runs, so undo relies on redo having run first.
		previousMultiple = accord.isMultiple();
		accord.setMultiple(multiple);
		accord.autoSize();
		// Single mode keeps one section open: the first previously expanded index, or section 0 if
		// none was open. For example, [2,4] becomes [2], and [] becomes [0].
		if(!multiple){
			List<Integer> indices=new ArrayList<Integer>();
			if(previousExpandedIndices.size()==0){
				indices.add(0);
			}else{
				indices.add(previousExpandedIndices.get(0));
			}
			accord.setExpandedSectionIndices(indices);
		}
		element.updateFromElement(accord);
		if(isEnabled()){
			getCommandManager().fireEvent(new CommandEvent(this));
			// The RefreshEvent follows the CommandEvent, and both fire only while enabled.
			getCommandManager().fireEvent(new RefreshEvent());
		}
	}

	@Override
	public void undo() {
		Accordion accord=(Accordion) element.getElement();
		accord.setMultiple(previousMultiple);
		// The captured height is set directly instead of re-running autoSize, so the prior size
		// comes back unchanged.
		accord.changeHeight(previousHeight);
		accord.setExpandedSectionIndices(previousExpandedIndices);
		element.updateFromElement(accord);
		if(isEnabled()){
			getCommandManager().fireEvent(new CommandEvent(this));
			getCommandManager().fireEvent(new RefreshEvent());
		}
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		// Wraps the single target element, which is null on the no-argument instance.
		return Arrays.asList(new BaseElement[] {element.getElement()});
	}
}
