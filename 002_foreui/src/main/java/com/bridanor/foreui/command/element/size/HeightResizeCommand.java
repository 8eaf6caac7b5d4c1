/*
 * Scales the selection vertically so its combined span matches a requested height, with the top
 * edge held fixed. getBounds finds the topmost y and the bottommost covered y. apply turns the
 * span into a ratio, scales each clone's offset from the top and its height by that ratio, and
 * returns a new HeightResizeCommand with before and after clones. getValue shows the same span
 * that apply measures, and apply returns null only when the span already equals the request.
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

public class HeightResizeCommand extends ElementListCommand implements ControlModel {

	public HeightResizeCommand() {
		this(new ArrayList<ElementProxy>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
	}

	public HeightResizeCommand(List<ElementProxy> proxies, List<BaseElement> oldElements, List<BaseElement> elements) {
		super(proxies, oldElements, elements);
	}

	public Command apply(List<ElementProxy> currentProxies, List<ElementProxy> selections, ElementProxy primarySelection, Object newValue) {
		int destHeight = ((Integer) newValue).intValue();
		int[] ys = getBounds(selections);
		// Bounds are inclusive, so the span adds 1: elements covering y 10..29 and 40..49 give
		// bounds {10, 49} and a span of 40.
		int srcHeight = ys[1] - ys[0] + 1;
		if (srcHeight == destHeight) {
			return null;
		}
		// With that selection and newValue 80, rateY is 2.0; the first element keeps y 10 and gets
		// height 40, and the second moves to 10 + 30 * 2 = 70 with height 20, covering 70..89, a
		// span of 80.
		double rateY = ((double) destHeight) / srcHeight;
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
				// The new y is computed from the bounds measured before the loop, not from
				// elements already processed, so every element scales from the same top edge.
				element.moveY(ys[0] + ((element.getY() - ys[0]) * rateY));
				element.changeHeight(element.getHeight() * rateY);
				elements.add(element);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		
		return new HeightResizeCommand(resultProxies, oldElements, elements);
	}

	public String getLabel() {
		return Messages.getString("tool.button.category.size");
	} 

	public Object getValue(List<ElementProxy> currentProxies, List<ElementProxy> selections, ElementProxy primarySelection) {
		return computeSpan(selections);
	}
	
	private int computeSpan(List<ElementProxy> elementList) {
		int[] ys = getBounds(elementList);
		return ys[1] - ys[0] + 1;
	}

	// topmost y and bottommost y covered by the elements
	private int[] getBounds(List<ElementProxy> elementList) {
		if (elementList == null || elementList.size() == 0){
			return new int[]{0,0};
		}
		// min starts at 50000 and max at 0, and the bottom edge is y + height - 1, the last
		// covered row.
		int min = 50000;
		int max = 0;
		Iterator<ElementProxy> itr = elementList.iterator();
		while (itr.hasNext()) {
			ElementProxy element = (ElementProxy) itr.next();
			if (element.getY() < min) {
				min = element.getY();
			}
			if (element.getY() + element.getHeight() - 1 > max) {
				max = element.getY() + element.getHeight() - 1;
			}
		}
		return new int[]{min, max};
	}

	public boolean isEnabledFor(List<ElementProxy> currentProxies, List<ElementProxy> selections, ElementProxy primarySelection) {
		if (selections == null || selections.size() <= 0 || primarySelection == null) {
			return false;
		} else {
			return true;
		}
	}

	public String getName() {
		return Messages.getString("command.size.height");
	}

}
