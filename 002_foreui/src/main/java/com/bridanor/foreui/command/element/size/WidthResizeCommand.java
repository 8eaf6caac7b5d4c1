/*
 * Scales the selection horizontally so its combined span matches a requested width, with the left
 * edge held fixed. getBounds finds the leftmost x and the rightmost covered x. apply turns the
 * span into a ratio, scales each clone's offset from the left and its width by that ratio, and
 * returns a new WidthResizeCommand with before and after clones. getValue shows the same span that
 * apply measures, and apply returns null only when the span already equals the request.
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

public class WidthResizeCommand extends ElementListCommand implements ControlModel {

	public WidthResizeCommand() {
		this(new ArrayList<ElementProxy>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
	}

	public WidthResizeCommand(List<ElementProxy> proxies, List<BaseElement> oldElements, List<BaseElement> elements) {
		super(proxies, oldElements, elements);
	}

	public Command apply(List<ElementProxy> currentProxies, List<ElementProxy> selections, ElementProxy primarySelection, Object newValue) {
		int destWidth = ((Integer) newValue).intValue();
		int[] xs = getBounds(selections);
		// Bounds are inclusive, so the span adds 1: elements covering x 0..49 and 100..149 give
		// bounds {0, 149} and a span of 150.
		int srcWidth = xs[1] - xs[0] + 1;
		if (srcWidth == destWidth) {
			return null;
		}
		// With that selection and newValue 75, rateX is 0.5; the first element keeps x 0 and gets
		// width 25, and the second moves to 0 + 100 * 0.5 = 50 with width 25, covering 50..74, a
		// span of 75.
		double rateX = ((double) destWidth) / srcWidth;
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
				// The new x is computed from the bounds measured before the loop, not from
				// elements already processed, so every element scales from the same left edge.
				element.moveX(xs[0] + ((element.getX() - xs[0]) * rateX));
				element.changeWidth(element.getWidth() * rateX);
				elements.add(element);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		
		return new WidthResizeCommand(resultProxies, oldElements, elements);
	}

	public String getLabel() {
		return Messages.getString("tool.button.category.size");
	} 

	public Object getValue(List<ElementProxy> currentProxies, List<ElementProxy> selections, ElementProxy primarySelection) {
		return computeSpan(selections);
	}
	
	private int computeSpan(List<ElementProxy> elementList) {
		int[] bounds = getBounds(elementList);
		return bounds[1] - bounds[0] + 1;
	}

	// leftmost x and rightmost x covered by the elements
	private int[] getBounds(List<ElementProxy> elementList) {
		if (elementList == null || elementList.size() == 0){
			return new int[]{0,0};
		}
		// min starts at 50000 and max at 0, and the right edge is x + width - 1, the last covered
		// column.
		int min = 50000;
		int max = 0;
		Iterator<ElementProxy> itr = elementList.iterator();
		while (itr.hasNext()) {
			ElementProxy element = (ElementProxy) itr.next();
			if (element.getX() < min) {
				min = element.getX();
			}
			if (element.getX() + element.getWidth() - 1 > max) {
				max = element.getX() + element.getWidth() - 1;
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
		return Messages.getString("command.size.width");
	}

}
