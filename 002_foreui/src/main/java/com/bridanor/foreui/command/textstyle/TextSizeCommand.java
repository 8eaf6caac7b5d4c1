/*
 * Sets the font size of the selected text elements and acts as the control model for the size
 * control. The default instance reports enablement and the current size. Apply returns a new
 * instance holding the selection and before and after copies of each element, which the superclass
 * swaps in on redo and undo.
 */
package com.bridanor.foreui.command.textstyle;

import com.bridanor.foreui.C.element.ElementListCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.FontAlterableTextElement;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.PlotActionTarget.ControlModel;

import java.util.ArrayList;
import java.util.List;

public class TextSizeCommand extends ElementListCommand implements ControlModel {
	public TextSizeCommand() {
		this(new ArrayList(), new ArrayList(), new ArrayList());
	}

	public TextSizeCommand(List<ElementProxy> proxies,
			List<BaseElement> oldElements, List<BaseElement> newElements) {
		super(proxies, oldElements, newElements);
	}

	@Override
	public Command apply(List<ElementProxy> plotElements,
			List<ElementProxy> selectedElements, ElementProxy target,
			Object newValue) {
		boolean changed = false;
		// Any Number is accepted and turned into a float. For example, Integer 14 becomes 14.0f. A
		// null value or a non-Number throws here, outside the try block, and so does a null
		// selection.
		float newSize = ((Number)newValue).floatValue();
		List<ElementProxy> proxies = new ArrayList<ElementProxy>();
		proxies.addAll(selectedElements);
		List<BaseElement> oldElements = new ArrayList<BaseElement>();
		List<BaseElement> newElements = new ArrayList<BaseElement>();
		try {
			for(ElementProxy proxy : selectedElements){
				oldElements.add((BaseElement)proxy.getElement().clone());
				BaseElement element = proxy.getElement().clone();
				if(element instanceof FontAlterableTextElement){
					FontAlterableTextElement ste = (FontAlterableTextElement) element;
					// Sizes are compared exactly. If the size is already 14.0 and the request is
					// 14, the element is left as is.
					if(ste.getFontSize() != newSize){
						ste.setFontSize(newSize);
						changed = true;
					}					
				}
				// Every element goes into the new list, even one without a font size, so indexes
				// match the proxy list.
				newElements.add(element);
			}
		} catch (Exception e) {
			// Exceptions are logged, not thrown. Whatever was marked changed before the failure
			// still decides the result.
			log.error(e.getMessage(), e);
		}
		if(changed){
			return new TextSizeCommand(proxies, oldElements, newElements);
		} else {
			// Null means no element would change size, so no command is made.
			return null;
		}
	}

	@Override
	public String getName() {
		return messages.getString("command.text.size");
	}

	@Override
	public String getLabel() {
		return messages.getString("tool.button.category.text");
	}

	@Override
	public Object getValue(List<ElementProxy> plotElements,
			List<ElementProxy> selectedElements, ElementProxy target) {
		if(target != null){
			if(target.getProxyElement() instanceof FontAlterableTextElement){
				// The shown size is read from the target's proxy element, not from the underlying
				// element checked in isEnabledFor.
				return ((FontAlterableTextElement) target.getProxyElement()).getFontSize();
			}
		}
		// 0 is shown when there is no target or the target has no font size.
		return 0f;
	}

	@Override
	public boolean isEnabledFor(List<ElementProxy> plotElements,
			List<ElementProxy> selectedElements, ElementProxy target) {
		// Enabled only with a target and a non-empty selection where every element's font size can
		// be altered.
		if(selectedElements != null && selectedElements.size() > 0 && target != null){
			for(ElementProxy ep : selectedElements){
				if(!(ep.getElement() instanceof FontAlterableTextElement))
					return false;
			}
			return true;
		}
		return false;
	}
}
