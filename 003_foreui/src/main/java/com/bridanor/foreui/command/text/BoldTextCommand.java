/*
 * Sets or clears bold on the selected styled-text elements as an undoable command. createCommand
 * clones each selected element twice, changes bold only on the styled-text "new" clones, and
 * passes the wrappers and both clone lists to the element-command base class. It returns null when
 * no element would change. getValue reports the active element's bold state as resolved through
 * its plot's UI theme.
 */
package com.bridanor.foreui.command.text;

import com.bridanor.foreui.command.ParameterNameProvider;
import com.bridanor.foreui.command.element.AbstractElementCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.StyledTextElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.ArrayList;
import java.util.List;

public class BoldTextCommand extends AbstractElementCommand implements OptionSource, ParameterNameProvider {
	public BoldTextCommand() {
		this(new ArrayList(), new ArrayList(), new ArrayList());
	}

	public BoldTextCommand(List<ElementWrapper> affectedElementRefs, List<BaseElement> oldCopies,
			List<BaseElement> newCopies) {
		super(affectedElementRefs, oldCopies, newCopies);
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> elements, List<ElementWrapper> selectedElements,
			ElementWrapper activeElement, Object context) {
		boolean anyChange = false;
		// The context must be a Boolean holding the requested bold state.
		boolean bold = ((Boolean) context).booleanValue();
		List<ElementWrapper> affectedElements = new ArrayList();
		affectedElements.addAll(selectedElements);
		List<BaseElement> oldCopies = new ArrayList();
		List<BaseElement> newCopies = new ArrayList();
		try {
			for (ElementWrapper element : selectedElements) {
				// Non-text elements also get an old and a new clone, so the clone lists line up
				// with the selection by index.
				oldCopies.add(element.getElement().clone());
				BaseElement updatedElement = element.getElement().clone();
				if ((updatedElement instanceof StyledTextElement)) {
					StyledTextElement textElement = (StyledTextElement) updatedElement;
					// A clone changes when its bold differs or when "bold" is not yet marked as
					// touched. For example, requesting false on an untouched element whose isBold
					// is already false still sets it and counts as a change.
					if ((textElement.isBold() != bold) || (!updatedElement.isParameterTouched("bold"))) {
						textElement.setBold(bold);
						anyChange = true;
					}
				}
				newCopies.add(updatedElement);
			}
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
		if (!anyChange) {
			return null;
		}
		return new BoldTextCommand(affectedElements, oldCopies, newCopies);
	}

	@Override
	public String getCategory() {
		return "text";
	}

	@Override
	public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements,
			ElementWrapper activeElement) {
		// The command needs a non-empty selection and an active element, and a single
		// non-styled-text element in the selection makes it inapplicable.
		if ((selectedElements == null) || (selectedElements.size() <= 0) || (activeElement == null)) {
			return false;
		}
		for (ElementWrapper elementRef : selectedElements) {
			if (!(elementRef.getElement() instanceof StyledTextElement))
				return false;
		}
		return true;
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.text.bold");
	}

	@Override
	public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements,
			ElementWrapper activeElement) {
		if ((activeElement != null) && ((activeElement.getElement() instanceof StyledTextElement))) {
			// The value comes from the theme lookup for parameter "bold" with key "text.bold"
			// rather than from isBold. Without a styled-text active element the result is false.
			return activeElement.getElement().getOwnerPlot().getUITheme().getActualElementParameter(
					activeElement
							.getElement(),
					"bold", "text.bold");
		}
		return Boolean.valueOf(false);
	}

	@Override
	public String[] getParameterNames() {
		// This is the same parameter name that createCommand checks with isParameterTouched.
		return new String[] { "bold" };
	}
}
