/*
 * Sets the horizontal alignment of the selected text elements as an undoable list command. As a
 * ControlModel, it reports through isEnabledFor and getValue whether the control applies and which
 * alignment it shows. apply returns a new TextAlignCommand with before and after snapshots, or
 * null when every element already has the requested alignment.
 */
package com.bridanor.foreui.command.textstyle;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.C.element.ElementListCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.AlignableTextElement;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.ArrayList;
import java.util.List;

public class TextAlignCommand extends ElementListCommand implements ControlModel {
    public TextAlignCommand() {
        this(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
    }

    public TextAlignCommand(List<ElementProxy> proxies, List<BaseElement> prevState, List<BaseElement> nextState) {
        super(proxies, prevState, nextState);
    }

    public Command apply(List<ElementProxy> allProxies, List<ElementProxy> selectedProxies, ElementProxy lastSelectedProxy, Object input) {
        boolean execute = false;
        // The input must be a non-null Integer. The cast and unboxing run outside the try block,
        // so a wrong input throws out of apply.
        int newAlign = (Integer) input;
        List<ElementProxy> proxies = new ArrayList<>();
        proxies.addAll(selectedProxies);
        List<BaseElement> previousState = new ArrayList<>();
        List<BaseElement> nextState = new ArrayList<>();
        try {
            for (ElementProxy proxy : selectedProxies) {
                // One clone keeps the before state and a second clone takes the edit. Unchanged
                // elements are still added to both lists to keep them aligned with proxies. For
                // example, with input 1 and elements aligned 1 and 0, both go into the lists, but
                // only the second is edited.
                previousState.add(proxy.getElement().clone());
                BaseElement element = proxy.getElement().clone();
                if (element instanceof AlignableTextElement) {
                    AlignableTextElement formattedElement = (AlignableTextElement) element;
                    if (formattedElement.getHorAlign() != newAlign) {
                        formattedElement.setHorAlign(newAlign);
                        execute = true;
                    }
                }
                nextState.add(element);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return execute ? new TextAlignCommand(proxies, previousState, nextState) : null;
    }

    public String getName() {
        return Strings.getString("command.text.halign");
    }

    public String getLabel() {
        return Strings.getString("tool.button.category.text");
    }

    /**
     * Reads the last selection's proxy element and returns -1 when there is none or when it cannot
     * be aligned.
     */
    public Object getValue(List<ElementProxy> allProxies, List<ElementProxy> selectedProxies, ElementProxy lastSelectedProxy) {
        if (lastSelectedProxy != null && lastSelectedProxy.getProxyElement() instanceof AlignableTextElement) {
            return ((AlignableTextElement) lastSelectedProxy.getProxyElement()).getHorAlign();
        }
        return -1;
    }

    /**
     * Disabled unless the selection is non-empty, a last selection exists, and every selected
     * element supports alignment.
     */
    public boolean isEnabledFor(List<ElementProxy> allProxies, List<ElementProxy> selectedProxies, ElementProxy lastSelectedProxy) {
        if (selectedProxies != null && selectedProxies.size() > 0 && lastSelectedProxy != null) {
            for (ElementProxy proxy : selectedProxies) {
                if (!(proxy.getElement() instanceof AlignableTextElement)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
