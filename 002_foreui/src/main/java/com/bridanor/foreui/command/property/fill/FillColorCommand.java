/*
 * Sets one fill colour on every selected element as a single command. The no-argument instance
 * acts as a control model: isEnabledFor needs a non-empty selection and a hovered element that can
 * be filled, and getValue shows the hovered element's fill colour. For each selected element in
 * order, apply builds a clone of its state before the change and a clone with the new colour. It
 * passes the proxies and both lists to ElementListCommand, and their index positions match one
 * another.
 */
package com.bridanor.foreui.command.property.fill;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.C.element.ElementListCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FillColorCommand extends ElementListCommand implements ControlModel {
    public FillColorCommand() {
        this(new ArrayList<ElementProxy>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
    }
    
    public FillColorCommand(List<ElementProxy> eleProxies, List<BaseElement> oldEles, List<BaseElement> newEles) {
        super(eleProxies, oldEles, newEles);
    }

    @Override
    public Command apply(List<ElementProxy> elements, List<ElementProxy> selectedElements,
            ElementProxy mouseHoverElement, Object value) {
        boolean isChanged = false;
        Color selectedColor = (Color) value;
        
        List<ElementProxy> eleProxies = new ArrayList<ElementProxy>();
        // The proxy list is copied into a new list, so the returned command does not share the
        // caller's list.
        eleProxies.addAll(selectedElements);
        
        List<BaseElement> oldEles = new ArrayList<BaseElement>();
        List<BaseElement> newEles = new ArrayList<BaseElement>();

        try {
            for (ElementProxy ep : selectedElements) {
            	// Two separate clones are taken so the before snapshot stays as it was while the
            	// after copy is edited.
            	oldEles.add(ep.getElement().clone());
                BaseElement target = ep.getElement().clone();
                // Color.equals compares the RGBA value, so new Color(255, 0, 0) matches Color.RED
                // and gives no change. A null fill color is compared without throwing.
                if (!Objects.equals(target.getFillColor(), selectedColor)) {
                	target.setFillColor(selectedColor);
                    isChanged = true;
                }
                newEles.add(target);
            }
        } catch (Exception e) {
            // Exceptions are logged and not rethrown; the result then depends only on whether an
            // element handled before the failure changed.
            log.error(e.getMessage(), e);
        }
        
        // No command is produced when no selected element has a different colour, or when the
        // selection is empty.
        if (!isChanged) {
            return null;
        }

        return new FillColorCommand(eleProxies, oldEles, newEles);
    }

    @Override
    public String getName() {
        return StringResources.getString("command.fill.color");
    }

    @Override
    public String getLabel() {
        return StringResources.getString("tool.button.category.fill");
    }

    @Override
    public Object getValue(List<ElementProxy> elements, List<ElementProxy> selectedElements, ElementProxy mouseHoverElement) {
        // Black is shown when nothing is hovered; otherwise the value comes from getProxyElement,
        // not getElement.
        if (mouseHoverElement == null) {
            return Color.BLACK;
        }
        return mouseHoverElement.getProxyElement().getFillColor();
    }

    @Override
    public boolean isEnabledFor(List<ElementProxy> elements, List<ElementProxy> selectedElements, ElementProxy mouseHoverElement) {
        if (selectedElements == null || selectedElements.size() <= 0) {
            return false;
        }
        if(mouseHoverElement != null) {
        	return mouseHoverElement.getElement().canBeFilled();
        } else {
        	return false;
        }
    }
}
