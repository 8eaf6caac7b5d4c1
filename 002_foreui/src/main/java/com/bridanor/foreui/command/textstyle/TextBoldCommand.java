/*
 * Sets or clears bold on the selected text elements and acts as the control model for that toolbar
 * button. The default instance reports whether the button is enabled and what state it shows.
 * Apply builds a new instance holding the selection and before and after copies of each element,
 * which the superclass swaps in on redo and undo.
 */
package com.bridanor.foreui.command.textstyle;

import com.bridanor.foreui.C.element.ElementListCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.StyledTextElement;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.PlotActionTarget.ControlModel;

import java.util.ArrayList;
import java.util.List;

public class TextBoldCommand extends ElementListCommand implements ControlModel {

	public TextBoldCommand() {
		this(new ArrayList(), new ArrayList(), new ArrayList());
	}

	public TextBoldCommand(List<ElementProxy> proxies,
			List<BaseElement> oldElements, List<BaseElement> newElements) {
		super(proxies, oldElements, newElements);
	}

	@Override
	public Command apply(List<ElementProxy> plotElements,
			List<ElementProxy> selectedElements, ElementProxy target,
			Object newValue) {
		boolean changed = false;
		// newValue must be a non-null Boolean and selectedElements must be non-null. Both are used
		// outside the try block, so bad input throws instead of being logged.
		boolean bold = (Boolean)newValue;
		List<ElementProxy> proxies = new ArrayList<ElementProxy>();
		proxies.addAll(selectedElements);
		List<BaseElement> oldElements = new ArrayList<BaseElement>();
		List<BaseElement> newElements = new ArrayList<BaseElement>();
		try {
			for(ElementProxy proxy : selectedElements){
				// The old copy is cloned before the new one is edited, so the two never share
				// state.
				oldElements.add((BaseElement)proxy.getElement().clone());
				BaseElement element = proxy.getElement().clone();
				if(element instanceof StyledTextElement){
					StyledTextElement ste = (StyledTextElement) element;
					if(ste.isBold() != bold){
						ste.setBold(bold);
						changed = true;
					}					
				}
				// Non-styled elements are added unchanged so all three lists stay aligned by
				// index. Example: A already bold, B plain, bold true: only B changes, and each
				// list has two entries.
				newElements.add(element);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		if(changed){
			return new TextBoldCommand(proxies, oldElements, newElements);
		} else {
			// Null means no selected element would change, so nothing goes onto the undo stack.
			return null;
		}
	}

	@Override
	public String getName() {
		return messages.getString("command.text.bold");
	}

	@Override
	public String getLabel() {
		return messages.getString("tool.button.category.text");
	}

	@Override
	public Object getValue(List<ElementProxy> plotElements,
			List<ElementProxy> selectedElements, ElementProxy target) {
		if(target != null){
			if(target.getProxyElement() instanceof StyledTextElement){
				// The shown state comes from the target's proxy element.
				return ((StyledTextElement) target.getProxyElement()).isBold();
			}
		}
		// With no target, or a target that is not styled text, the button shows bold as on.
		return true;
	}

	@Override
	public boolean isEnabledFor(List<ElementProxy> plotElements,
			List<ElementProxy> selectedElements, ElementProxy target) {
		// Enabled only with a target and a non-empty selection in which every element is styled
		// text.
		if(selectedElements != null && selectedElements.size() > 0 && target != null){
			for(ElementProxy ep : selectedElements){
				if(!(ep.getElement() instanceof StyledTextElement))
					return false;
			}
			return true;
		}
		return false;
	}
}
