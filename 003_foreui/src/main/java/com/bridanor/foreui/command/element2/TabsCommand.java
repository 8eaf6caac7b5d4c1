/*
 * Exposes an option that applies only when the anchor element is a Tabs element. isApplicable
 * checks the anchor's type, getDescription fetches a localized label from the inherited
 * resourceBundle, and getCategory places it under "icon". By extending AbstractCommand and
 * implementing OptionSource, a single object carries both the option metadata and the command
 * state.
 */
package com.bridanor.foreui.command.element2;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Tabs;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.List;

/** 图标来源选项，仅适用于标签页元素。 */
public class TabsCommand extends AbstractCommand
                         implements OptionSource {

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> wrappers,
                                         List<ElementWrapper> selectedElements,
                                         ElementWrapper anchor,
                                         Object value) {
        return null;
    }

    @Override
    public Object getValue(List<ElementWrapper> wrappers,
                           List<ElementWrapper> selectedElements,
                           ElementWrapper anchor) {
        return null;
    }

    @Override
    public void redo() {}

    @Override
    public void undo() {}

    @Override
    public String getDescription() {
        // The label is resolved by key through the inherited resourceBundle, so changing the text
        // means editing the bundle.
        return resourceBundle.getString("command.icon.source");
    }

    @Override
    public String getCategory() {
        // AccordionCommand returns the same "icon" string, so these two options share a category.
        return "icon";
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> wrappers,
                                List<ElementWrapper> selectedElements,
                                ElementWrapper anchor) {
        // Null anchor gives false. Only the anchor must be a Tabs element; wrappers and selectedElements
        // are ignored.
        return anchor != null && anchor.getElement() instanceof Tabs;
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        // Returns the inherited affectedElements reference unchanged; callers see the same list
        // object the superclass field holds.
        return affectedElements;
    }

}
