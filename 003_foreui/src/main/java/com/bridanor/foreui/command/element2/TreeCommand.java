/*
 * Offers an option for Tree elements. It uses the "icon" category and the "command.icon.source"
 * description key, the same as IconCommand. Only isApplicable depends on the element: it checks
 * the type of the default wrapper's element and ignores both lists.
 */
package com.bridanor.foreui.command.element2;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.List;

public class TreeCommand extends AbstractCommand implements OptionSource {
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
    public String getDescription() {
        return resourceBundle.getString("command.icon.source");
    }

    @Override
    public String getCategory() {
        return "icon";
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> wrappers, List<ElementWrapper> selections, ElementWrapper defaultWrapper) {
        return defaultWrapper != null && defaultWrapper.getElement() instanceof Tree;
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return affectedElements;
    }

}
