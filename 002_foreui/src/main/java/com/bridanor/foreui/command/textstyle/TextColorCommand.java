/*
 * Sets the text color of the selected elements as an undoable list command. As a ControlModel, it
 * reports through isEnabledFor and getValue whether the control applies and which color it shows.
 * apply snapshots each selected element before and after the change and returns a new
 * TextColorCommand. It returns null when no element's color differs from the chosen one.
 */
package com.bridanor.foreui.command.textstyle;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.C.element.ElementListCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ColorfulTextElement;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class TextColorCommand extends ElementListCommand implements ControlModel {
    public TextColorCommand() {
        this(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
    }

    public TextColorCommand(List<ElementProxy> proxies, List<BaseElement> prevState, List<BaseElement> nextState) {
        super(proxies, prevState, nextState);
    }

    public Command apply(List<ElementProxy> allProxies, List<ElementProxy> selectedProxies, ElementProxy lastSelectedProxy, Object input) {
        boolean execute = false;
        // The cast runs outside the try block, so input that is not a Color throws out of apply.
        Color color = (Color) input;
        List<ElementProxy> proxies = new ArrayList<>();
        proxies.addAll(selectedProxies);
        List<BaseElement> previousState = new ArrayList<>();
        List<BaseElement> nextState = new ArrayList<>();
        try {
            for (ElementProxy proxy : selectedProxies) {
                // Each selected element is cloned twice, once for the unedited before state and
                // once for the edited after state. Both clones are added even when nothing
                // changes, keeping the lists aligned with proxies.
                previousState.add(proxy.getElement().clone());
                BaseElement element = proxy.getElement().clone();
                if (element instanceof ColorfulTextElement) {
                    ColorfulTextElement formattedElement = (ColorfulTextElement) element;
                    // Color.equals compares the packed RGBA value, so new Color(255, 0, 0) equals
                    // another new Color(255, 0, 0) and causes no change.
                    if (!formattedElement.getTextColor().equals(color)) {
                        formattedElement.setTextColor(color);
                        execute = true;
                    }
                }
                nextState.add(element);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return execute ? new TextColorCommand(proxies, previousState, nextState) : null;
    }

    public String getName() {
        return Strings.getString("command.text.color");
    }

    public String getLabel() {
        return Strings.getString("tool.button.category.text");
    }

    /**
     * Uses getProxyElement() of the last selection. Returns null when there is no last selection
     * or it has no text color.
     */
    public Object getValue(List<ElementProxy> allProxies, List<ElementProxy> selectedProxies, ElementProxy lastSelectedProxy) {
        if (lastSelectedProxy != null && lastSelectedProxy.getProxyElement() instanceof ColorfulTextElement) {
            return ((ColorfulTextElement) lastSelectedProxy.getProxyElement()).getTextColor();
        }
        return null;
    }

    /**
     * Every selected element must carry a text color, and the selection and last selection must be
     * present.
     */
    public boolean isEnabledFor(List<ElementProxy> allProxies, List<ElementProxy> selectedProxies, ElementProxy lastSelectedProxy) {
        if (selectedProxies != null && selectedProxies.size() > 0 && lastSelectedProxy != null) {
            for (ElementProxy proxy : selectedProxies) {
                if (!(proxy.getElement() instanceof ColorfulTextElement)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
