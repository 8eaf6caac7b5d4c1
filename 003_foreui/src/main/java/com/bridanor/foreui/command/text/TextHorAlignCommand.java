/*
 * Builds undoable horizontal-alignment changes for selected text elements and reports the
 * alignment in effect on the anchor. It follows the same sequence as the font-size command:
 * isApplicable screens the selection and getValue supplies the current value. createCommand clones
 * each selected element twice and sets the chosen alignment on the second clone. It wraps both
 * lists in a new instance, or returns null when no element changes.
 */
package com.bridanor.foreui.command.text;

import com.bridanor.foreui.command.ParameterNameProvider;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.command.element.AbstractElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.AlignableTextElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.ArrayList;
import java.util.List;

public class TextHorAlignCommand extends AbstractElementCommand implements
		OptionSource, ParameterNameProvider {

	public TextHorAlignCommand() {
		this(new ArrayList<ElementWrapper>(), new ArrayList<BaseElement>(),
				new ArrayList<BaseElement>());
	}

	public TextHorAlignCommand(List<ElementWrapper> list, List<BaseElement> oldBorderData,
			List<BaseElement> newBorderData) {
		super(list, oldBorderData, newBorderData);
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.text.halign"); //$NON-NLS-1$
	}

	@Override
	public String getCategory() {
		return "text"; //$NON-NLS-1$
	}

	@Override
	public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedList,
			ElementWrapper anchorElement) {
		// The value comes from the theme lookup for this element, not straight from getHorAlign,
		// using the parameter name and theme key given here.
		if (anchorElement != null && anchorElement.getElement() instanceof AlignableTextElement) {
			return anchorElement.getElement().getOwnerPlot().getUITheme().getActualElementParameter(
					anchorElement.getElement(), "horAlign",
					"text.horizontal.alignment");
		}

		// -1 is returned when there is no anchor or the anchor cannot be aligned.
		return -1;
	}

	@Override
	public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> selectedList,
			ElementWrapper anchorElement) {
		// Returns false for a null or empty selection, a missing anchor, or any selected element
		// that is not alignable; the anchor itself is not type-checked.
		if (selectedList == null || selectedList.size() <= 0 || anchorElement == null) {
			return false;
		} else {
			for (ElementWrapper wrapper : selectedList) {
				if (!(wrapper.getElement() instanceof AlignableTextElement)) {
					return false;
				}
			}
			return true;
		}
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedList,
			ElementWrapper anchorElement, Object val) {
		boolean altered = false;
		// The value must be an Integer; no other Number type is converted, and a wrong type throws
		// here, before the try block.
		final int selectedOption = (Integer) val;

		List<ElementWrapper> copiedWrappers = new ArrayList<ElementWrapper>();
		copiedWrappers.addAll(selectedList);

		List<BaseElement> oldList = new ArrayList<BaseElement>();
		List<BaseElement> newList = new ArrayList<BaseElement>();

		try {
			for (ElementWrapper wrapper : selectedList) {
				// Old and new clones are added in step, so both lists line up index for index with
				// copiedWrappers.
				oldList.add(wrapper.getElement().clone());

				BaseElement newElement = wrapper.getElement().clone();
				if (newElement instanceof AlignableTextElement) {
					AlignableTextElement textElement = (AlignableTextElement) newElement;

					// set when the value differs or the parameter is not yet touched
					if (textElement.getHorAlign() != selectedOption
							|| !newElement.isParameterTouched("horAlign")) {
						// Writing an equal alignment still counts as altered when the parameter
						// was untouched, for example 1 written over an untouched 1.
						textElement.setHorAlign(selectedOption);
						altered = true;
					}
				}

				newList.add(newElement);
			}
		} catch (Exception e) {
			// The failure is logged, not rethrown, and elements after the failing one are left out
			// of both lists.
			LOG.error(e.getMessage(), e);
		}

		if (!altered) {
			// No change on any element means no command is produced.
			return null;
		} else {
			return new TextHorAlignCommand(copiedWrappers, oldList, newList);
		}
	}

	@Override
	public String[] getParameterNames() {
		// Must match the key passed to isParameterTouched in createCommand.
		return new String[] {"horAlign"};
	}
}
