/*
 * Edits the shadow blur of the selected elements as an undoable command. An instance built with
 * empty lists acts as a source: getValue reads the current blur through the owner plot's theme.
 * createCommand snapshots each element twice, once as it is and once with the new blur, and
 * returns a populated command.
 */
package com.bridanor.foreui.command.shadow;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.ArrayList;
import java.util.List;

public class ShadowBlurCommand extends ShadowCommand implements OptionSource {

	/**
	 * Empty lists give an instance that holds no edit of its own; it is used only to call
	 * createCommand and getValue.
	 */
	public ShadowBlurCommand() {
		this(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
	}

	public ShadowBlurCommand(List<ElementWrapper> previousWrappers, List<BaseElement> originalElements, List<BaseElement> elements) {
		super(previousWrappers, originalElements, elements);
	}


	// Returns null when no element's value actually changes.
	@Override
	public UndoableCommand createCommand(List<ElementWrapper> previousWrappers, List<ElementWrapper> wrappers, ElementWrapper selected, Object newValue) {
		boolean changed = false;
		Integer shadowBlur = (Integer) newValue;
		List<ElementWrapper> wrapperCopy = new ArrayList<>();
		wrapperCopy.addAll(wrappers);
		List<BaseElement> originalElements = new ArrayList<>();
		List<BaseElement> newElements = new ArrayList<>();
		try {
			for(ElementWrapper wrapper : wrappers) {
				originalElements.add(wrapper.getElement().clone());
				BaseElement element = wrapper.getElement().clone();
				// Both snapshots are clones, so the live element is left untouched here. Example:
				// blurs 2 and 5 with newValue 5 give a command holding both clones, with only the
				// first changed. If every element already has the new blur, the method returns
				// null.
				if ( element.getShadowBlur() != shadowBlur.intValue()) {
					element.setShadowBlur(shadowBlur);
					changed =true;
				}
				newElements.add(element);
			}
		} catch (Exception e) {
			// An exception, such as a null newValue reaching intValue, ends the loop and is
			// logged; the changed flag still decides whether null or a command comes back.
			LOG.error(e.getMessage(), e);
		}
		if ( !changed) {
			return null;
		}
		return new ShadowBlurCommand(wrapperCopy, originalElements, newElements);

	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.shadow.blur");
	}

	@Override
	public Object getValue(List<ElementWrapper> previousWrappers, List<ElementWrapper> wrappers, ElementWrapper wrapper) {
		// Gives 0 when there is no wrapper or element; otherwise the theme looks up the element's
		// value using the shadowBlur property name and the shadow.blur key.
		if ( wrapper != null && wrapper.getElement() != null) {
			return wrapper.getElement().getOwnerPlot().getUITheme().getActualElementParameter(wrapper.getElement(), "shadowBlur", "shadow.blur");
		}
		return 0;
	}

	@Override
	public String[] getParameterNames() {
		// Matches the property name that getValue passes to the theme.
		return new String[] { "shadowBlur" };
	}

	@Override
	public boolean isMergeable() {
		return true;
	}


}
