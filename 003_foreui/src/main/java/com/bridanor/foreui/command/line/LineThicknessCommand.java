/*
 * Changes a line element's thickness as an undoable command. The no-argument instance acts as a
 * prototype: getValue reads the current thickness and createCommand builds a new instance bound to
 * one wrapper and target value, both only when the inherited isApplicable accepts the element.
 * redo must run before undo, because redo is where the previous thickness is captured.
 */
package com.bridanor.foreui.command.line;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Line;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

/**
 * Changes the thickness of a Line
 */
public class LineThicknessCommand extends LineCommand {

    private ElementWrapper element;
    /**
     * Previous thickness
     */
    private int oldThickness;
    /**
     * The new thickness of the line
     */
    private int newThickness;

    public LineThicknessCommand() {
        // Builds the prototype, with no element and -1 as a placeholder thickness.
        this(null, -1);
    }

    public LineThicknessCommand(ElementWrapper element, int newThickness) {
        this.element = element;
        this.newThickness = newThickness;
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> elements, List<ElementWrapper> selected, ElementWrapper element, Object value) {
        if (isApplicable(elements, selected, element)) {
            // The value must be an Integer: any other type throws ClassCastException, and null
            // throws NullPointerException on unboxing.
            return new LineThicknessCommand(element, ((Integer) value).intValue());
        }
        return null;
    }

    @Override
    public Object getValue(List<ElementWrapper> elements, List<ElementWrapper> selected, ElementWrapper element) {
        if (isApplicable(elements, selected, element)) {
            return ((Line) element.getElement()).getThickness();
        }
        return null;
    }

    @Override
    public void redo() {
        Line line = (Line) element.getElement();
        // Saving the old thickness here, on each redo, gives undo the value to restore.
        oldThickness = line.getThickness();
        line.setThickness(newThickness);
        // The wrapper is resynced from the changed model and its bounds are recomputed.
        element.updateFromElement(line);
        element.updateBounds();
        // The CommandEvent is fired only while the command is enabled; the model change happens
        // either way.
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        Line line = (Line) element.getElement();
        line.setThickness(oldThickness);
        element.updateFromElement(line);
        element.updateBounds();
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.line.thickness");
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        // Returns a fixed-size list holding the single changed element.
        return Arrays.asList(new BaseElement[]{element.getElement()});
    }

}
