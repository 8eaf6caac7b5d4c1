/*
 * Applies each selected element's own auto-size rule as one undoable command. apply ignores
 * newValue and auto-sizes a clone of every element that supports it. It returns a new
 * AutoSizeCommand with before and after clones only when at least one bounding rectangle changed,
 * and otherwise returns null. isEnabledFor needs a primary selection and at least one auto-sizable
 * element, and getValue returns null.
 */
package com.bridanor.foreui.command.element.size;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.C.element.ElementListCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AutoSizeCommand extends ElementListCommand implements ControlModel {

	public AutoSizeCommand() {
		this(new ArrayList<ElementProxy>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
	}

	public AutoSizeCommand(List<ElementProxy> proxies, List<BaseElement> oldElements, List<BaseElement> elements) {
		super(proxies, oldElements, elements);
	}

	public Command apply(List<ElementProxy> currentProxies, List<ElementProxy> selections, ElementProxy primarySelection, Object newValue) {
		// oldValue becomes true once any element's rectangle differs after auto-sizing, and it
		// decides whether a command is returned.
		boolean oldValue = false;
		List<ElementProxy> resultProxies = new ArrayList<ElementProxy>();
		resultProxies.addAll(selections);
		List<BaseElement> oldElements = new ArrayList<BaseElement>();
		List<BaseElement> elements = new ArrayList<BaseElement>();
		try {
			Iterator<ElementProxy> itr = selections.iterator();
			while (itr.hasNext()) {
				ElementProxy proxy = (ElementProxy) itr.next();
				BaseElement oldElement = proxy.getElement().clone();
				oldElements.add(oldElement);
				BaseElement element = proxy.getElement().clone();
				if (element.isAutoSizable()){
					element.autoSize();
					// Compares the rectangle after autoSize with the untouched clone taken before
					// it; an auto-sizable element whose size already fits leaves the flag as it
					// was.
					if (!element.getRect().equals(oldElement.getRect())){
						// at least one element changed its bounds
						oldValue = true;
					}
				}
				// Elements that cannot auto-size are added unchanged, so both clone lists keep the
				// order of the proxies.
				elements.add(element);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		
		if (oldValue){
			return new AutoSizeCommand(resultProxies, oldElements, elements);
		} else {
			return null;
		}
	}

	public String getName() {
		return Messages.getString("command.size.auto");
	}
	public String getLabel() {
		return Messages.getString("tool.button.category.size");
	} 

	public Object getValue(List<ElementProxy> currentProxies, List<ElementProxy> selections, ElementProxy primarySelection) {
		// here does not build the value
		return null;
	}

	public boolean isEnabledFor(List<ElementProxy> currentProxies, List<ElementProxy> selections, ElementProxy primarySelection) {
		if (selections == null || selections.size() <= 0 || primarySelection == null) {
			return false;
		} else {
			Iterator<ElementProxy> itr = selections.iterator();
			while (itr.hasNext()) {
				ElementProxy proxy = (ElementProxy) itr.next();
				// Returns on the first auto-sizable element, so a mixed selection is enabled.
				if (proxy.getElement().isAutoSizable()){
					return true;
				}
			}
			return false;
		}
	}

}
