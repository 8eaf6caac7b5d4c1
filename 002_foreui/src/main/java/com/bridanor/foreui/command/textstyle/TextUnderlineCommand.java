/*
 * Toggles underlining on the selected text elements as an undoable list command. As a
 * ControlModel, it reports through isEnabledFor and getValue whether the control applies and which
 * state it shows. apply takes the requested on or off state and records before and after clones of
 * each selected element. It returns a new TextUnderlineCommand, or null when every element is
 * already in that state.
 */
package com.bridanor.foreui.command.textstyle;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.C.element.ElementListCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.StyledTextElement;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.ArrayList;
import java.util.List;

public class TextUnderlineCommand extends ElementListCommand implements ControlModel {
    public TextUnderlineCommand() {
        this(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
    }

    public TextUnderlineCommand(List<ElementProxy> proxies, List<BaseElement> prevState, List<BaseElement> nextState) {
        super(proxies, prevState, nextState);
    }

    public Command apply(List<ElementProxy> allProxies, List<ElementProxy> selectedProxies, ElementProxy lastSelectedProxy, Object input) {
        boolean execute = false;
        // The input must be a non-null Boolean. The cast and unboxing run before the try block, so
        // bad input throws out of apply.
        boolean selected = (Boolean) input;
        List<ElementProxy> proxies = new ArrayList<>();
        proxies.addAll(selectedProxies);
        List<BaseElement> previousState = new ArrayList<>();
        List<BaseElement> nextState = new ArrayList<>();
        try {
            for (ElementProxy proxy : selectedProxies) {
                // The first clone stays as the before state and the second is edited. Both are
                // added for every element, so the lists match proxies index by index. For example,
                // with input true and one underlined and one plain element, only the plain one's
                // clone is edited.
                previousState.add(proxy.getElement().clone());
                BaseElement element = proxy.getElement().clone();
                if (element instanceof StyledTextElement) {
                    StyledTextElement formattedElement = (StyledTextElement) element;
                    if (formattedElement.isUnderline() != selected) {
                        formattedElement.setUnderline(selected);
                        execute = true;
                    }
                }
                nextState.add(element);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return execute ? new TextUnderlineCommand(proxies, previousState, nextState) : null;
    }

    public String getName() {
        return Strings.getString("command.text.underline");
    }

    public String getLabel() {
        return Strings.getString("tool.button.category.text");
    }

    /**
     * Reads the underline flag of the last selection's proxy element rather than its element.
     */
    public Object getValue(List<ElementProxy> allProxies, List<ElementProxy> selectedProxies, ElementProxy lastSelectedProxy) {
        if (lastSelectedProxy != null && lastSelectedProxy.getProxyElement() instanceof StyledTextElement) {
            return ((StyledTextElement) lastSelectedProxy.getProxyElement()).isUnderline();
        }
        return true;
    }

    /**
     * Needs a non-empty selection, a last selection, and styled-text support in every selected
     * element.
     */
    public boolean isEnabledFor(List<ElementProxy> allProxies, List<ElementProxy> selectedProxies, ElementProxy lastSelectedProxy) {
        if (selectedProxies != null && selectedProxies.size() > 0 && lastSelectedProxy != null) {
            for (ElementProxy proxy : selectedProxies) {
                if (!(proxy.getElement() instanceof StyledTextElement)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
