/*
 * Sets one shadow opacity on every selected element that supports shadows, as a single command
 * built on ShadowCommand. apply keeps a before clone and an after clone of each selected element
 * and changes only ShadowElement clones whose opacity differs. It returns null when none did.
 * getValue reports the hovered element's shadow opacity, or 0.
 */
package com.bridanor.foreui.command.property.shadow;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ShadowElement;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.ArrayList;
import java.util.List;

public class ShadowOpacityCommand extends ShadowCommand implements ControlModel {

	public ShadowOpacityCommand() {
		this(new ArrayList<ElementProxy>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
	}

	public ShadowOpacityCommand(List<ElementProxy> eleProxies, List<BaseElement> oldEles, List<BaseElement> newEles) {
		super(eleProxies, oldEles, newEles);
	}

	@Override
	public Command apply(List<ElementProxy> elements, List<ElementProxy> selectedElements,
			ElementProxy mouseHoverElement, Object value) {
		boolean isChanged = false;
		Integer newOpacity = (Integer) value;

		List<ElementProxy> eleProxies = new ArrayList<ElementProxy>();
		eleProxies.addAll(selectedElements);

		List<BaseElement> oldEles = new ArrayList<BaseElement>();
		List<BaseElement> newEles = new ArrayList<BaseElement>();

		try {
			for (ElementProxy ep : selectedElements) {
				oldEles.add(ep.getElement().clone());
				BaseElement target = ep.getElement().clone();

				if (target instanceof ShadowElement) {
					ShadowElement se = (ShadowElement) target;
					// intValue makes this a numeric comparison; a null value throws here at the
					// first shadow element, and the exception is caught and logged, after which
					// apply returns null.
					if (se.getShadowOpacity() != newOpacity.intValue()) {
						se.setShadowOpacity(newOpacity);
						isChanged = true;
					}
				}
				// Every clone is added, changed or not, so newEles lines up index for index with
				// oldEles and eleProxies.
				newEles.add(target);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

		if (!isChanged) {
			return null;
		}

		return new ShadowOpacityCommand(eleProxies, oldEles, newEles);
	}

	@Override
	public String getName() {
		return StringResources.getString("command.shadow.opacity");
	}

	@Override
	public Object getValue(List<ElementProxy> elements, List<ElementProxy> selectedElements, ElementProxy mouseHoverElement) {
		if (mouseHoverElement == null || !(mouseHoverElement.getProxyElement() instanceof ShadowElement)) {
			return 0;
		}
		return ((ShadowElement)mouseHoverElement.getProxyElement()).getShadowOpacity();
	}
}
