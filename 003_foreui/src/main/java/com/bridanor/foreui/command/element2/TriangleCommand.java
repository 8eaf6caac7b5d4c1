/*
 * Exposes an option that applies only when the anchor element is a Triangle. isApplicable checks
 * the anchor's type, getDescription reads a localized label from the inherited resourceBundle, and
 * getCategory places it in "triangle". It extends AbstractCommand and implements OptionSource, so
 * one object holds both the option metadata and the command state.
 */
package com.bridanor.foreui.command.element2;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Triangle;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.List;

/** 三角形旋转选项，仅适用于三角形元素。 */
public class TriangleCommand extends AbstractCommand
                             implements OptionSource {

    @Override
    public String getDescription() {
        // The shown text is fetched from the inherited resourceBundle by key, so change it in the
        // bundle rather than here.
        return resourceBundle.getString("command.triangle.rotate");
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> wrappers,
                                List<ElementWrapper> selectedElements,
                                ElementWrapper anchor) {
        // A null anchor yields false without calling getElement. Only the anchor's element type
        // counts, and the wrappers and selection lists are not consulted.
        return anchor != null && anchor.getElement() instanceof Triangle;
    }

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
    public String getCategory() {
        // Among these option classes only this one uses "triangle"; the others report "icon" or
        // "chart".
        return "triangle";
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        // Returns the inherited affectedElements reference itself; no copy is made here.
        return affectedElements;
    }

}
