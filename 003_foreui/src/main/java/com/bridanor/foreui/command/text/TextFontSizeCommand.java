/*
 * Builds undoable font-size changes for selected text elements and reports the size currently in
 * effect on the anchor element. The caller uses isApplicable to check the selection, getValue to
 * show the anchor's current size, and createCommand with the chosen number. createCommand returns
 * a new instance of this class that holds the wrapper list plus matching before and after element
 * clones, or null when no element changes.
 */
package com.bridanor.foreui.command.text;

import com.bridanor.foreui.command.ParameterNameProvider;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.command.element.AbstractElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.FontAlterableTextElement;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.ArrayList;
import java.util.List;

public class TextFontSizeCommand extends AbstractElementCommand implements
		OptionSource, ParameterNameProvider {

	/**
	 * Starts with three empty lists, so this instance holds no before or after state of its own.
	 */
	public TextFontSizeCommand() {
		this(new ArrayList<ElementWrapper>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
	}

	public TextFontSizeCommand(List<ElementWrapper> list, List<BaseElement> oldBorderData,
			List<BaseElement> newBorderData) {
		super(list, oldBorderData, newBorderData);
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.text.size"); //$NON-NLS-1$
	}

	@Override
	public String getCategory() {
		return "text"; //$NON-NLS-1$
	}

	@Override
	public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedList,
			ElementWrapper anchorElement) {
		// Only the anchor decides the shown value; the other selected elements are not consulted.
		// State 0 is used unless the element reports its own state, and the theme then resolves
		// the size that applies for that state.
		if (anchorElement != null && anchorElement.getElement() instanceof FontAlterableTextElement) {
			int state = 0;
			if (anchorElement.getElement() instanceof MultiStateElement) {
				state = ((MultiStateElement) anchorElement.getElement()).getState();
			}
			return anchorElement.getElement().getOwnerPlot().getUITheme().getActualFontSize(
					anchorElement.getElement(), state, null);
		}

		// 0.0F is returned when there is no anchor or the anchor has no alterable font.
		return 0.0F;
	}

	@Override
	public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> selectedList,
			ElementWrapper anchorElement) {
		// A null or empty selection, or a missing anchor, rules the command out; the anchor's own
		// type is not checked, only each selected element's.
		if (selectedList == null || selectedList.size() <= 0 || anchorElement == null) {
			return false;
		} else {
			for (ElementWrapper wrapper : selectedList) {
				if (!(wrapper.getElement() instanceof FontAlterableTextElement)) {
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
		// Any Number is accepted, so an Integer 12 becomes 12.0f; a value that is not a Number
		// throws here, before the try block.
		final float selectedOption = ((Number) val).floatValue();

		List<ElementWrapper> copiedWrappers = new ArrayList<ElementWrapper>();
		// A separate list keeps the produced command's element set fixed even if the caller's
		// selection list changes later.
		copiedWrappers.addAll(selectedList);

		List<BaseElement> oldList = new ArrayList<BaseElement>();
		List<BaseElement> newList = new ArrayList<BaseElement>();

		try {
			for (ElementWrapper wrapper : selectedList) {
				// Each selected element yields two clones, one per list at the same index: the
				// prior state and the copy that receives the new size.
				oldList.add(wrapper.getElement().clone());

				BaseElement newElement = wrapper.getElement().clone();
				if (newElement instanceof FontAlterableTextElement) {
					FontAlterableTextElement textElement = (FontAlterableTextElement) newElement;

					// set when the value differs or the parameter is not yet touched
					if (textElement.getFontSize() != selectedOption
							|| !newElement.isParameterTouched("fontSize")) {
						// For example, an element already at 12.0 whose size was never touched
						// still gets 12.0 written, and that counts as a change.
						textElement.setFontSize(selectedOption);
						altered = true;
					}
				}

				newList.add(newElement);
			}
		} catch (Exception e) {
			// The error is only logged, and the loop stops, so both lists may cover just the
			// elements handled before the failure.
			LOG.error(e.getMessage(), e);
		}

		if (!altered) {
			// Null tells the caller there is nothing to record, because every selected element
			// already had this size set explicitly.
			return null;
		} else {
			return new TextFontSizeCommand(copiedWrappers, oldList, newList);
		}
	}

	@Override
	public String[] getParameterNames() {
		// Names the single element parameter this command edits, the same key checked with
		// isParameterTouched.
		return new String[] {"fontSize"};
	}
}
