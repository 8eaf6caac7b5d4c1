/*
 * Changes the font name of the selected text elements as an undoable list command. As a
 * ControlModel, it reports through isEnabledFor and getValue whether the control applies and what
 * it shows. apply takes the chosen name and returns a new FontNameCommand holding before and after
 * snapshots of the selection. It returns null when no element would change.
 */
package com.bridanor.foreui.command.textstyle;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.C.element.ElementListCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.FontAlterableTextElement;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.ArrayList;
import java.util.List;

public class FontNameCommand extends ElementListCommand implements ControlModel {
    public FontNameCommand() {
        this(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
    }

    public FontNameCommand(List<ElementProxy> proxies, List<BaseElement> prevState, List<BaseElement> nextState) {
        super(proxies, prevState, nextState);
    }

    public Command apply(List<ElementProxy> allProxies, List<ElementProxy> selectedProxies, ElementProxy lastSelectedProxy, Object input) {
        boolean execute = false;
        // toString runs before the try block, so a null input throws out of apply instead of being
        // logged.
        String fontName = input.toString();
        List<ElementProxy> proxies = new ArrayList<>();
        proxies.addAll(selectedProxies);
        List<BaseElement> previousState = new ArrayList<>();
        List<BaseElement> nextState = new ArrayList<>();
        try {
            for (ElementProxy proxy : selectedProxies) {
                // Each element is cloned twice: one clone is the unedited before state and the
                // other is edited as the after state. Every element goes into both lists whether
                // it changes or not, so both lists stay index-aligned with proxies.
                previousState.add(proxy.getElement().clone());
                BaseElement element = proxy.getElement().clone();
                if (element instanceof FontAlterableTextElement) {
                    FontAlterableTextElement formattedElement = (FontAlterableTextElement) element;
                    if (!fontName.equals(formattedElement.getFontName())) {
                        // Picking the localized default-font entry stores null as the font name
                        // rather than the label text.
                        boolean isDefault = fontName.equals(Strings.getString("tool.button.category.text.font.default"));
                        formattedElement.setFontName(isDefault ? null : fontName);
                        execute = true;
                    }
                }
                nextState.add(element);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return execute ? new FontNameCommand(proxies, previousState, nextState) : null;
    }

    public String getName() {
        return Strings.getString("command.text.size");
    }

    public String getLabel() {
        return Strings.getString("tool.button.category.text");
    }

    /**
     * Reads getProxyElement(), not getElement(), of the last selection.
     */
    public Object getValue(List<ElementProxy> allProxies, List<ElementProxy> selectedProxies, ElementProxy lastSelectedProxy) {
        if (lastSelectedProxy != null && lastSelectedProxy.getProxyElement() instanceof FontAlterableTextElement) {
            return ((FontAlterableTextElement) lastSelectedProxy.getProxyElement()).getFontName();
        }
        return null;
    }

    /**
     * Needs a non-empty selection, a last selection, and font support in every selected element;
     * one element without it disables the control.
     */
    public boolean isEnabledFor(List<ElementProxy> allProxies, List<ElementProxy> selectedProxies, ElementProxy lastSelectedProxy) {
        if (selectedProxies != null && selectedProxies.size() > 0 && lastSelectedProxy != null) {
            for (ElementProxy proxy : selectedProxies) {
                if (!(proxy.getElement() instanceof FontAlterableTextElement)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
