/*
 * Offers an "edit" category option that applies when something is selected and the single
 * wrapper's element is not embedded. isApplicable holds the only real decision. getCategory gives
 * the grouping, and getAffectedElements exposes the inherited list.
 */
package com.bridanor.foreui.command.element2;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.CommandMarker;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.List;

public class EditCommand extends AbstractCommand implements OptionSource, CommandMarker {

    @Override
    public void redo() {

    }

    @Override
    public void undo() {

    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> wrappers, List<ElementWrapper> selections, ElementWrapper singleWrapper, Object value) {
        return null;
    }

    @Override
    public String getCategory() {
        return "edit";
    }

    @Override
    public Object getValue(List<ElementWrapper> wrappers, List<ElementWrapper> selections, ElementWrapper singleWrapper) {
        return null;
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> wrappers, List<ElementWrapper> selections, ElementWrapper singleWrapper) {
        if (selections != null && selections.size() > 0 && singleWrapper != null && !singleWrapper.getElement().isEmbeddedElement()) {
            return true;
        }
        return false;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return affectedElements;
    }

}
