/*
 * Sets the vertical alignment of the selected text elements and serves as the control model for
 * that control. The default instance answers enablement and the shown alignment. Apply returns a
 * new instance holding the selection and before and after copies of each element, which the
 * superclass swaps in on redo and undo.
 */
package com.bridanor.foreui.command.textstyle;

import com.bridanor.foreui.C.element.ElementListCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.VerticalAlignableTextElement;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.PlotActionTarget.ControlModel;

import java.util.ArrayList;
import java.util.List;

public class TextVertAlignCommand extends ElementListCommand implements ControlModel {
	public TextVertAlignCommand() {
		this(new ArrayList(), new ArrayList(), new ArrayList());
	}

	public TextVertAlignCommand(List<ElementProxy> proxies,
			List<BaseElement> oldElements, List<BaseElement> newElements) {
		super(proxies, oldElements, newElements);
	}

	@Override
	public Command apply(List<ElementProxy> plotElements,
			List<ElementProxy> selectedElements, ElementProxy target,
			Object newValue) {
		boolean changed = false;
		// newValue must be a non-null Integer and selectedElements non-null. Both are used before
		// the try block, so anything else throws.
		int newAlign = (Integer)newValue;
		List<ElementProxy> proxies = new ArrayList<ElementProxy>();
		proxies.addAll(selectedElements);
		List<BaseElement> oldElements = new ArrayList<BaseElement>();
		List<BaseElement> newElements = new ArrayList<BaseElement>();
		try {
			for(ElementProxy proxy : selectedElements){
				oldElements.add((BaseElement)proxy.getElement().clone());
				// The element is cloned twice so the before and after copies are independent of
				// each other and of the live element.
				BaseElement element = proxy.getElement().clone();
				if(element instanceof VerticalAlignableTextElement){
					VerticalAlignableTextElement ste = (VerticalAlignableTextElement) element;
					// Only elements whose alignment differs are marked changed. If every element
					// already has the requested alignment, apply returns null.
					if(ste.getVertAlign() != newAlign){
						ste.setVertAlign(newAlign);
						changed = true;
					}					
				}
				// Unchanged and unsupported elements are still added, keeping all three lists
				// aligned with the proxies. Example: two selected elements with alignments 1 and 2
				// and a request of 2 give one change and lists of two.
				newElements.add(element);
			}
		} catch (Exception e) {
			// A failure part way through is logged, and any change found before it still yields a
			// command.
			log.error(e.getMessage(), e);
		}
		if(changed){
			return new TextVertAlignCommand(proxies, oldElements, newElements);
		} else {
			return null;
		}
	}

	@Override
	public String getName() {
		return messages.getString("command.text.valign");
	}

	@Override
	public String getLabel() {
		return messages.getString("tool.button.category.text");
	}

	@Override
	public Object getValue(List<ElementProxy> plotElements,
			List<ElementProxy> selectedElements, ElementProxy target) {
		if(target != null){
			if(target.getProxyElement() instanceof VerticalAlignableTextElement){
				// The shown alignment comes from the target's proxy element.
				return ((VerticalAlignableTextElement) target.getProxyElement()).getVertAlign();
			}
		}
		// -1 is returned when there is no target or the target cannot be vertically aligned.
		return -1;
	}

	@Override
	public boolean isEnabledFor(List<ElementProxy> plotElements,
			List<ElementProxy> selectedElements, ElementProxy target) {
		// Enabled only with a target and a non-empty selection in which every element supports
		// vertical alignment.
		if(selectedElements != null && selectedElements.size() > 0 && target != null){
			for(ElementProxy ep : selectedElements){
				if(!(ep.getElement() instanceof VerticalAlignableTextElement))
					return false;
			}
			return true;
		}
		return false;
	}
}
