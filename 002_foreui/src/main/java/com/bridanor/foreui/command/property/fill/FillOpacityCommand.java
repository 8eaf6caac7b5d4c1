/*
 * Sets one fill opacity on every selected element as a single command, in the same pattern as the
 * fill colour command. apply clones each selected element twice and edits only the second clone
 * when its opacity differs. It returns a new command over the proxies and both snapshot lists, or
 * null when nothing would change. isEnabledFor needs a non-empty selection and a hovered element
 * that can be filled; getValue reports the hovered element's opacity.
 */
package com.bridanor.foreui.command.property.fill;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.C.element.ElementListCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.ArrayList;
import java.util.List;

public class FillOpacityCommand extends ElementListCommand implements ControlModel {
    public FillOpacityCommand() {
        this(new ArrayList<ElementProxy>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
    }
    
    public FillOpacityCommand(List<ElementProxy> eleProxies, List<BaseElement> oldEles, List<BaseElement> newEles) {
        super(eleProxies, oldEles, newEles);
    }

    @Override
    public Command apply(List<ElementProxy> elements, List<ElementProxy> selectedElements,
            ElementProxy mouseHoverElement, Object value) {
        boolean isChanged = false;
        // The value is unboxed here, outside the try, so a null value throws NullPointerException
        // before any list is built.
        int selectedOpacity = (Integer) value;
        
        List<ElementProxy> eleProxies = new ArrayList<ElementProxy>();
        eleProxies.addAll(selectedElements);
        
        List<BaseElement> oldEles = new ArrayList<BaseElement>();
        List<BaseElement> newEles = new ArrayList<BaseElement>();

        try {
            for (ElementProxy ep : selectedElements) {
            	oldEles.add(ep.getElement().clone());
                BaseElement target = ep.getElement().clone();
                // This is a plain int comparison. With opacity 60 chosen and elements at 60 and
                // 30, only the second clone changes, yet both appear in the lists and a command is
                // returned.
                if (target.getFillOpacity() != selectedOpacity) {
                	target.setFillOpacity(selectedOpacity);
                    isChanged = true;
                }
                newEles.add(target);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        
        if (!isChanged) {
            return null;
        }

        return new FillOpacityCommand(eleProxies, oldEles, newEles);
    }

    @Override
    public String getName() {
        return StringResources.getString("command.fill.opacity");
    }

    @Override
    public String getLabel() {
        return StringResources.getString("tool.button.category.fill");
    }

    @Override
    public Object getValue(List<ElementProxy> elements, List<ElementProxy> selectedElements, ElementProxy mouseHoverElement) {
        if (mouseHoverElement == null) {
            // 0 is reported when nothing is hovered.
            return 0;
        }
        return mouseHoverElement.getProxyElement().getFillOpacity();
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
