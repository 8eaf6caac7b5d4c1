/*
 * Holds what the shadow colour and opacity commands share: the shadow label and the enabling rule.
 * It leaves apply, getValue and getName to the subclasses, which pass the proxies and the before
 * and after lists to ElementListCommand.
 */
package com.bridanor.foreui.command.property.shadow;

import com.bridanor.foreui.C.element.ElementListCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ShadowElement;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.List;

/**
 * element 에 shadow를 적용하기 위한 Command 의 공통 기능을 정의한다. 
 */
public abstract class ShadowCommand extends ElementListCommand implements ControlModel{
    public ShadowCommand(List<ElementProxy> eleProxies, List<BaseElement> oldEles, List<BaseElement> newEles) {
        super(eleProxies, oldEles, newEles);
    }
    
    @Override
    public String getLabel() {
        return StringResources.getString("tool.button.category.shadow");
     }

    @Override
    public boolean isEnabledFor(List<ElementProxy> elements, List<ElementProxy> selectedElements, ElementProxy mouseHoverElement) {
        // Only the hovered element is checked and the selection lists are not, so apply may still
        // find no shadow element among the selected ones.
        if (mouseHoverElement == null
                || !(mouseHoverElement.getElement() instanceof ShadowElement)) {
            return false;
        }
        return true;
    }
}
