/*
 * Exposes an element's inline editor as an "edit" category option. isApplicable and getValue both
 * read the single wrapper's InlineEditorInfo. The option is offered exactly when that info exists,
 * and its value is the info's editor description. A caller that checks applicability first
 * therefore always reaches getValue with a non-null info.
 */
package com.bridanor.foreui.command.element2;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.List;

public class InlineEditCommand extends AbstractCommand implements OptionSource {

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
        if (singleWrapper != null) {
            InlineEditorInfo inlineEditorInfo = singleWrapper.getElement().getInlineEditorInfo();
            if (inlineEditorInfo != null) {
                return inlineEditorInfo.getEditorDescription();
            }
        }
        return null;
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> wrappers, List<ElementWrapper> selections, ElementWrapper singleWrapper) {
        if (singleWrapper != null && singleWrapper.getElement().getInlineEditorInfo() != null) {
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
