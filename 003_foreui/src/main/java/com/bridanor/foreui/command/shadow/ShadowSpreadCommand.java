/*
 * Edits the shadow spread of the selected elements as an undoable command. An instance built with
 * empty lists acts as a source: getValue reads the current spread through the owner plot's theme.
 * createCommand clones each element before and after applying the new spread and wraps both lists,
 * together with a copy of the wrapper list, in a new command.
 */
package com.bridanor.foreui.command.shadow;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.ArrayList;
import java.util.List;

public class ShadowSpreadCommand extends ShadowCommand implements OptionSource {

	/**
	 * Empty lists give an instance that holds no edit of its own; it is used only to call
	 * createCommand and getValue.
	 */
	public ShadowSpreadCommand() {
		this(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
	}

	public ShadowSpreadCommand(List<ElementWrapper> previousWrappers, List<BaseElement> originalElements, List<BaseElement> elements) {
		super(previousWrappers, originalElements, elements);
	}


	// Returns null when no element's value actually changes.
	@Override
	public UndoableCommand createCommand(List<ElementWrapper> previousWrappers, List<ElementWrapper> wrappers, ElementWrapper selected, Object newValue) {
		boolean changed = false;
		Integer shadowSpread = (Integer) newValue;
		List<ElementWrapper> wrapperCopy = new ArrayList<>();
		wrapperCopy.addAll(wrappers);
		List<BaseElement> originalElements = new ArrayList<>();
		List<BaseElement> newElements = new ArrayList<>();
		try {
			for(ElementWrapper wrapper : wrappers) {
				originalElements.add(wrapper.getElement().clone());
				BaseElement element = wrapper.getElement().clone();
				// Example: spreads 1 and 1 with newValue 1 leave changed false, so the method
				// returns null; with newValue 3, both clones are changed and a command is
				// returned. Any element that already matches is still kept as an unchanged clone.
				if ( element.getShadowSpread() != shadowSpread.intValue()) {
					element.setShadowSpread(shadowSpread);
					changed =true;
				}
				newElements.add(element);
			}
		} catch (Exception e) {
			// An exception, such as a null newValue reaching intValue, ends the loop and is
			// logged; the changed flag still decides the result.
			LOG.error(e.getMessage(), e);
		}
		if ( !changed) {
			return null;
		}
		return new ShadowSpreadCommand(wrapperCopy, originalElements, newElements);

	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.shadow.spread");
	}

	@Override
	public Object getValue(List<ElementWrapper> previousWrappers, List<ElementWrapper> wrappers, ElementWrapper wrapper) {
		// Gives 0 when there is no wrapper or element; otherwise the theme looks up the value
		// using the shadowSpread property name and the shadow.spread key.
		if ( wrapper != null && wrapper.getElement() != null) {
			return wrapper.getElement().getOwnerPlot().getUITheme().getActualElementParameter(wrapper.getElement(), "shadowSpread", "shadow.spread");
		}
		return 0;
	}

	@Override
	public String[] getParameterNames() {
		// Matches the property name that getValue passes to the theme.
		return new String[] { "shadowSpread" };
	}

	@Override
	public boolean isMergeable() {
		return true;
	}


}
