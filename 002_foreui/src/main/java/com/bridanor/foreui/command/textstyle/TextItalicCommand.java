/*
 * Sets or clears italic on the selected text elements and serves as the control model for that
 * toggle. The shared default instance answers enablement and shown state. Apply returns a fresh
 * instance holding the selection with before and after element copies, which the superclass swaps
 * in on redo and undo.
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

public class TextItalicCommand extends ElementListCommand implements ControlModel {

	public TextItalicCommand() {
		this(new ArrayList(), new ArrayList(), new ArrayList());
	}

	public TextItalicCommand(List<ElementProxy> proxies,
			List<BaseElement> oldElements, List<BaseElement> newElements) {
		super(proxies, oldElements, newElements);
	}

	@Override
	public Command apply(List<ElementProxy> plotElements,
			List<ElementProxy> selectedElements, ElementProxy target,
			Object newValue) {
		boolean changed = false;
		// Unboxing happens outside the try block, so newValue must be a non-null Boolean and
		// selectedElements non-null, or the call throws.
		boolean italic = (Boolean)newValue;
		List<ElementProxy> proxies = new ArrayList<ElementProxy>();
		// The selection is copied into a new list, so later changes to the caller's list do not
		// alter the command.
		proxies.addAll(selectedElements);
		List<BaseElement> oldElements = new ArrayList<BaseElement>();
		List<BaseElement> newElements = new ArrayList<BaseElement>();
		try {
			for(ElementProxy proxy : selectedElements){
				oldElements.add((BaseElement)proxy.getElement().clone());
				BaseElement element = proxy.getElement().clone();
				if(element instanceof StyledTextElement){
					StyledTextElement ste = (StyledTextElement) element;
					if(ste.isItalic() != italic){
						ste.setItalic(italic);
						changed = true;
					}
				}
				// Every element is added, changed or not, keeping proxies, old and new copies
				// aligned by position. Example: with italic true and elements X (italic) and Y
				// (plain), only Y is edited.
				newElements.add(element);
			}
		} catch (Exception e) {
			// An exception stops the loop and is logged. Changes found before it still decide the
			// result.
			log.error(e.getMessage(), e);
		}
		if(changed){
			return new TextItalicCommand(proxies, oldElements, newElements);
		} else {
			// Returning null tells the caller nothing would change.
			return null;
		}
	}

	@Override
	public String getName() {
		return messages.getString("command.text.italic");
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
				return ((StyledTextElement) target.getProxyElement()).isItalic();
			}
		}
		// With no target, or a target that is not styled text, italic shows as off.
		return false;
	}

	@Override
	public boolean isEnabledFor(List<ElementProxy> plotElements,
			List<ElementProxy> selectedElements, ElementProxy target) {
		// Requires a target and a non-empty selection whose elements all support styled text.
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
