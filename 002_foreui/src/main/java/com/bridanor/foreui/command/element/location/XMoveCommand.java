/*
 * Moves the selected elements horizontally so that the leftmost x of the selection lands on the
 * requested value while their spacing stays the same. apply measures that leftmost x with getMinX,
 * shifts a clone of each movable element by the difference, and returns a new XMoveCommand holding
 * the selection proxies with before and after clones, or null when nothing would move. getValue
 * reports the same leftmost x, so the control shows the value that apply measures against.
 */
package com.bridanor.foreui.command.element.location;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.C.element.ElementListCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class XMoveCommand extends ElementListCommand implements ControlModel {

	public XMoveCommand() {
		this(new ArrayList<ElementProxy>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
	}

	public XMoveCommand(List<ElementProxy> proxies, List<BaseElement> oldElements, List<BaseElement> elements) {
		super(proxies, oldElements, elements);
	}

	public Command apply(List<ElementProxy> currentProxies, List<ElementProxy> selections, ElementProxy primarySelection, Object newValue) {
		int newX = ((Integer) newValue).intValue();
		int minX = getMinX(selections);
		// Null tells the caller there is nothing to record, because the selection already starts
		// at the requested x.
		if (minX == newX) {
			return null;
		}
		boolean movable = false;
		List<ElementProxy> resultProxies = new ArrayList<ElementProxy>();
		resultProxies.addAll(selections);
		List<BaseElement> oldElements = new ArrayList<BaseElement>();
		List<BaseElement> elements = new ArrayList<BaseElement>();
		try {
			Iterator<ElementProxy> itr = selections.iterator();
			while (itr.hasNext()) {
				ElementProxy proxy = (ElementProxy) itr.next();
				oldElements.add(proxy.getElement().clone());
				BaseElement element = proxy.getElement().clone();
				// Elements that report canNotMove keep their position but are still added to both
				// clone lists.
				if (!element.canNotMove()){
					// Every movable element gets the same offset; with elements at x 30 and 70 and
					// newValue 50, the offset is 20 and they end at 50 and 90.
					element.moveX(element.getX() + newX - minX);
					movable = true;
				}
				elements.add(element);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		
		if (movable){
			return new XMoveCommand(resultProxies, oldElements, elements);
		} else {
			return null;
		}
	}

	public String getLabel() {
		return Messages.getString("tool.button.category.location");
	}

	public Object getValue(List<ElementProxy> currentProxies, List<ElementProxy> selections, ElementProxy primarySelection) {
		return getMinX(selections);
	}

	private int getMinX(List<ElementProxy> elementList) {
		if (elementList == null || elementList.size() == 0){
			return 0;
		}
		// min starts at 50000, so the result is the smallest proxy x below that value; a null or
		// empty list gives 0.
		int min = 50000;
		Iterator<ElementProxy> itr = elementList.iterator();
		while (itr.hasNext()) {
			ElementProxy element = (ElementProxy) itr.next();
			if (element.getX() < min) {
				min = element.getX();
			}
		}
		return min;
	}

	public boolean isEnabledFor(List<ElementProxy> currentProxies, List<ElementProxy> selections, ElementProxy primarySelection) {
		if (selections == null || selections.size() <= 0 || primarySelection == null || primarySelection.getElement().isEmbeddedElement()) {
			return false;
		} else {
			return true;
		}
	}

	public String getName(){
		return Messages.getString("command.location.x");
	}
	
}
