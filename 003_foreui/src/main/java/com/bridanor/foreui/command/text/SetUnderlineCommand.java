/*
 * Builds undoable underline changes for the selected styled text elements, using the same
 * before-and-after cloning. createCommand returns a command over the selected wrappers with the
 * old and new clones, or null when nothing changed. getValue reads the theme-resolved underline
 * flag of the last element, and isApplicable needs a non-empty selection in which every element is
 * styled text.
 */
package com.bridanor.foreui.command.text;

import com.bridanor.foreui.command.ParameterNameProvider;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.command.element.AbstractElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.StyledTextElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.ArrayList;
import java.util.List;

public class SetUnderlineCommand extends AbstractElementCommand implements OptionSource, ParameterNameProvider {

	public SetUnderlineCommand() {
		this(new ArrayList<ElementWrapper>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
	}

	public SetUnderlineCommand(List<ElementWrapper> elements, List<BaseElement> original,
		List<BaseElement> updated) {
		super(elements, original, updated);
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements,
		ElementWrapper lastElement, Object value) {
		boolean applied = false;
		// Unboxing assumes value is a non-null Boolean. Anything else throws here, outside the try
		// block, so the caller sees the exception.
		boolean underline = (Boolean) value;
		List<ElementWrapper> newElements = new ArrayList<ElementWrapper>();
		newElements.addAll(selectedElements);
		List<BaseElement> oldValues = new ArrayList<BaseElement>();
		List<BaseElement> newValues = new ArrayList<BaseElement>();
		try {
			for (ElementWrapper element : selectedElements) {
				oldValues.add(element.getElement().clone());
				BaseElement newValue =  element.getElement().clone();
				if (newValue instanceof StyledTextElement) {
					StyledTextElement textElement = (StyledTextElement) newValue;
					// An element counts as unchanged only if its flag already matches and the
					// underline parameter is marked as touched. An untouched parameter is set, and
					// counted as a change, even when the values agree.
					if (textElement.isUnderline() == underline && newValue.isParameterTouched("underline")) {
						// underline not changed
					} else {
						textElement.setUnderline(underline);
						applied = true;
					}
				}
				// Clones are added for every element, so both lists stay aligned by index with the
				// wrappers.
				newValues.add(newValue);
			}

		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
		if (!applied) {
			// nothing to undo
			return null;
		}
		return new SetUnderlineCommand(newElements, oldValues, newValues);
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.text.underline"); //$NON-NLS-1$
	}

	@Override
	public String getCategory() {
		return "text";
	}
	@Override
	public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements,
			ElementWrapper lastElement) {
		// The theme is given the parameter name and a theme key to work out the effective flag.
		// When there is no styled last element, the method reports true.
		if (lastElement != null && lastElement.getElement() instanceof StyledTextElement) {
			return lastElement.getElement().getOwnerPlot().getUITheme().getActualElementParameter(lastElement.getElement(),
					"underline", "text.underline");
		}
		return true;
	}


	@Override
	public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements,
			ElementWrapper lastElement) {
			// A single element that is not styled text in the selection makes the command
			// unavailable.
			if (selectedElements != null && selectedElements.size() > 0 && lastElement != null) {
				for(ElementWrapper w : selectedElements) {
					if(!(w.getElement() instanceof StyledTextElement)) {
						return false;
					}
				}
				return true;
			}
		return false;
	}

	@Override
	public String[] getParameterNames() {
		// This is the same name that createCommand passes to isParameterTouched.
		return new String[] {"underline"};
	}
}
