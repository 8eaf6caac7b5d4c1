/*
 * Edits the horizontal shadow offset of the selected elements as an undoable command; the vertical
 * offset is never read or set. An instance built with empty lists acts as a source: getValue reads
 * the current offset through the theme. createCommand returns a command holding a before and after
 * clone of each element.
 */
package com.bridanor.foreui.command.shadow;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.ArrayList;
import java.util.List;

public class ShadowOffsetCommand extends ShadowCommand implements OptionSource {

	/**
	 * Empty lists give an instance that holds no edit of its own; it is used only to call
	 * createCommand and getValue.
	 */
	public ShadowOffsetCommand() {
		this(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
	}

	public ShadowOffsetCommand(List<ElementWrapper> previousWrappers, List<BaseElement> originalElements, List<BaseElement> elements) {
		super(previousWrappers, originalElements, elements);
	}


	// Returns null when no element's value actually changes.
	@Override
	public UndoableCommand createCommand(List<ElementWrapper> previousWrappers, List<ElementWrapper> wrappers, ElementWrapper selected, Object newValue) {
		boolean changed = false;
		Integer shadowOffset = (Integer) newValue;
		List<ElementWrapper> wrapperCopy = new ArrayList<>();
		wrapperCopy.addAll(wrappers);
		List<BaseElement> originalElements = new ArrayList<>();
		List<BaseElement> newElements = new ArrayList<>();
		try {
			for(ElementWrapper wrapper : wrappers) {
				originalElements.add(wrapper.getElement().clone());
				BaseElement element = wrapper.getElement().clone();
				// Only getShadowOffsetX is compared and set. Example: offsets 0 and 4 with
				// newValue 4 give a command holding both clones, with only the first changed. If
				// every element already has the new offset, the method returns null.
				if ( element.getShadowOffsetX() != shadowOffset.intValue()) {
					element.setShadowOffsetX(shadowOffset);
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
		return new ShadowOffsetCommand(wrapperCopy, originalElements, newElements);

	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.shadow.offset.x");
	}

	@Override
	public Object getValue(List<ElementWrapper> previousWrappers, List<ElementWrapper> wrappers, ElementWrapper wrapper) {
		// Gives 0 when there is no wrapper or element; otherwise the theme looks up the value
		// using the shadowOffsetX property name and the shadow.offsetx key.
		if ( wrapper != null && wrapper.getElement() != null) {
			return wrapper.getElement().getOwnerPlot().getUITheme().getActualElementParameter(wrapper.getElement(), "shadowOffsetX", "shadow.offsetx");
		}
		return 0;
	}

	@Override
	public String[] getParameterNames() {
		// Matches the property name that getValue passes to the theme.
		return new String[] { "shadowOffsetX" };
	}

	@Override
	public boolean isMergeable() {
		return true;
	}


}
