/*
 * Supplies an "icon" category option that is offered only when the default wrapper holds a Window
 * element. Its label comes from the "command.icon.source" bundle key. isApplicable decides
 * visibility from that wrapper alone, while getCategory and getDescription supply the grouping and
 * the text.
 */
package com.bridanor.foreui.command.element2;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Window;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.List;

public class IconCommand extends AbstractCommand implements OptionSource {
    @Override
    public String getCategory() {
        return "icon";
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.icon.source");
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> wrappers, List<ElementWrapper> selections, ElementWrapper defaultWrapper) {
        return defaultWrapper != null && defaultWrapper.getElement() instanceof Window;
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> currentWrappers, List<ElementWrapper> selections, ElementWrapper singleWrapper, Object value) {
        return null;
    }

    @Override
    public Object getValue(List<ElementWrapper> currentWrappers, List<ElementWrapper> selections, ElementWrapper singleWrapper) {
        return null;
    }

    @Override
    public void redo() {

    }

    @Override
    public void undo() {

    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return affectedElements;
    }
}
