/*
 * Builds undoable font-name changes for the selected text elements. createCommand clones each
 * selected element before and after the change, and returns a new command that holds the wrappers
 * and both lists of clones, or null when no element actually changed. getValue reports the theme's
 * resolved font name for the last element. isApplicable requires a non-empty selection in which
 * every element is font-alterable, plus a last element.
 */
package com.bridanor.foreui.command.text;

import com.bridanor.foreui.command.ParameterNameProvider;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.command.element.AbstractElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.FontAlterableTextElement;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.ArrayList;
import java.util.List;

public class SetFontNameCommand extends AbstractElementCommand implements OptionSource, ParameterNameProvider {

	/**
	 * Starts with empty lists, so this instance holds no changes; createCommand builds the
	 * populated command.
	 */
	public SetFontNameCommand() {
		this(new ArrayList<ElementWrapper>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
	}

	public SetFontNameCommand(List<ElementWrapper> elements, List<BaseElement> original,
		List<BaseElement> updated) {
		super(elements, original, updated);
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements,
		ElementWrapper lastElement, Object value) {
		boolean applied = false;
		String fontName = value.toString();
		List<ElementWrapper> newElements = new ArrayList<ElementWrapper>();
		newElements.addAll(selectedElements);
		List<BaseElement> oldValues = new ArrayList<BaseElement>();
		List<BaseElement> newValues = new ArrayList<BaseElement>();
		try {
			// The theme comes from the last element's plot. Any exception here or in the loop is
			// logged, and the method then returns a command only if an element had already been
			// changed before the failure.
			UITheme theme = lastElement.getElement().getOwnerPlot().getUITheme();
			for (ElementWrapper element : selectedElements) {
				oldValues.add(element.getElement().clone());
				BaseElement newValue = element.getElement().clone();
				if (newValue instanceof FontAlterableTextElement) {
					FontAlterableTextElement textElement = (FontAlterableTextElement) newValue;
					// Elements that are not MultiStateElement use state 0 when the theme resolves
					// their font.
					int state = newValue instanceof MultiStateElement
						? ((MultiStateElement) newValue).getState()
						: 0;
					// The comparison is against the resolved font name, not the stored field, so
					// picking the font that is already shown leaves the element unchanged.
					if (fontName.equals(theme.getActualFontName(newValue, state, null))) {
						// font name not changed
					} else {
						// Choosing the localized default entry stores null instead of the label
						// text.
						textElement.setFontName(fontName.equals(resourceBundle.getString("tool.button.category.text.font.default"))
							? null
							: fontName);
						applied = true;
					}
				}
				// Every element gets a clone, even a non-text or unchanged one, so oldValues,
				// newValues and newElements stay aligned by index.
				newValues.add(newValue);
			}
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
		if (!applied) {
			// nothing to undo
			return null;
		}
		return new SetFontNameCommand(newElements, oldValues, newValues);
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.text.size"); //$NON-NLS-1$
	}

	@Override
	public String getCategory() {
		return "text";
	}
	@Override
	public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements,
			ElementWrapper lastElement) {
		// Returns null when there is no last element or it is not font-alterable. Otherwise it
		// returns the theme-resolved name for the element's current state.
		if (lastElement != null && lastElement.getElement() instanceof FontAlterableTextElement) {
			int state = lastElement.getElement() instanceof MultiStateElement
				? ((MultiStateElement) lastElement.getElement()).getState()
				: 0;
			return lastElement.getElement().getOwnerPlot().getUITheme()
				.getActualFontName(lastElement.getElement(), state, null);
		}
		return null;
	}


	@Override
	public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements,
			ElementWrapper lastElement) {
			// One element that is not font-alterable is enough to make the command unavailable for
			// a mixed selection.
			if (selectedElements != null && selectedElements.size() > 0 && lastElement != null) {
				for(ElementWrapper w : selectedElements) {
					if(!(w.getElement() instanceof FontAlterableTextElement)) {
						return false;
					}
				}
				return true;
			}
		return false;
	}


	@Override
	public String[] getParameterNames() {
		return new String[] {"fontName"};
	}
}
