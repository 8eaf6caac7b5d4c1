/*
 * Sets a line element's type as an undoable step. A prototype's createCommand, when the wrapper
 * holds a Line, builds a new instance bound to that wrapper with the Integer value as the target
 * type. Redo saves the current type, applies the target, then refreshes the wrapper and its
 * bounds. Undo puts the saved type back in the same way. Both fire a CommandEvent when the command
 * is enabled.
 */
package com.bridanor.foreui.command.line;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Line;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class LineTypeCommand extends LineCommand {

    private ElementWrapper target;
    private int previousType;
    private int targetType;

    public LineTypeCommand() {
        this(null, -1);
    }

    public LineTypeCommand(ElementWrapper target, int targetType) {
        super();
        this.target = target;
        this.targetType = targetType;
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> elements, List<ElementWrapper> selection, ElementWrapper wrapper, Object value) {
        if (isApplicable(elements, selection, wrapper)) {
            // The value must be an Integer; any other type makes the cast throw
            // ClassCastException, and null throws NullPointerException on unboxing.
            return new LineTypeCommand(wrapper, ((Integer) value).intValue());
        }
        return null;
    }

    @Override
    public Object getValue(List<ElementWrapper> elements, List<ElementWrapper> selection, ElementWrapper wrapper) {
        if (isApplicable(elements, selection, wrapper)) {
            return ((Line) wrapper.getElement()).getType();
        }
        return null;
    }

    @Override
    public void redo() {
        Line line = (Line) target.getElement();
        previousType = line.getType();
        line.setType(targetType);
        target.updateFromElement(line);
        // Bounds are recomputed after the element's state is copied into the wrapper, and undo
        // repeats this same order.
        target.updateBounds();
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        Line line = (Line) target.getElement();
        line.setType(previousType);
        target.updateFromElement(line);
        target.updateBounds();
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.line.type");
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return Arrays.asList(new BaseElement[]{target.getElement()});
    }
}
