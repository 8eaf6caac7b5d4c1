/*
 * Sets one shadow colour on every selected element that supports shadows, as a single command
 * built on ShadowCommand. apply clones each selected element before and after the change. Elements
 * that are not a ShadowElement go into both lists unchanged, and a command is returned only if at
 * least one shadow colour differed. getValue reports the hovered element's shadow colour, or
 * black.
 */
package com.bridanor.foreui.command.property.shadow;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ShadowElement;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class ShadowColorCommand extends ShadowCommand implements ControlModel {

	public ShadowColorCommand() {
		this(new ArrayList<ElementProxy>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
	}

	public ShadowColorCommand(List<ElementProxy> eleProxies, List<BaseElement> oldEles, List<BaseElement> newEles) {
		super(eleProxies, oldEles, newEles);
	}

	@Override
	public Command apply(List<ElementProxy> elements, List<ElementProxy> selectedElements,
			ElementProxy mouseHoverElement, Object value) {
		boolean isChanged = false;
		Color newColor = (Color) value;

		List<ElementProxy> eleProxies = new ArrayList<ElementProxy>();
		eleProxies.addAll(selectedElements);

		List<BaseElement> oldEles = new ArrayList<BaseElement>();
		List<BaseElement> newEles = new ArrayList<BaseElement>();

		try {
			for (ElementProxy ep : selectedElements) {
				oldEles.add(ep.getElement().clone());
				BaseElement target = ep.getElement().clone();

				// Elements without shadows are skipped but still added to newEles, so both lists
				// keep the same positions as eleProxies.
				if (target instanceof ShadowElement) {
					ShadowElement se = (ShadowElement) target;
					if (!se.getShadowColor().equals(newColor)) {
						se.setShadowColor(newColor);
						isChanged = true;
					}
				}
				newEles.add(target);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

		if (!isChanged) {
			return null;
		}

		return new ShadowColorCommand(eleProxies, oldEles, newEles);
	}

	@Override
	public String getName() {
		return StringResources.getString("command.shadow.color");
	}

	@Override
	public Object getValue(List<ElementProxy> elements, List<ElementProxy> selectedElements, ElementProxy mouseHoverElement) {
		// Black is returned when nothing is hovered or when the hovered proxy element has no
		// shadow.
		if (mouseHoverElement == null || !(mouseHoverElement.getProxyElement() instanceof ShadowElement)) {
			return Color.BLACK;
		}
		return ((ShadowElement)mouseHoverElement.getProxyElement()).getShadowColor();
	}
}
