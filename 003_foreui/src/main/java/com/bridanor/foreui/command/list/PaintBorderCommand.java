/*
 * Changes whether a list element paints its border, as an undoable command that a prototype
 * instance builds. createCommand reads the requested Boolean and, when it differs from the list's
 * current flag, returns a new command bound to the target wrapper; getValue reports the current
 * flag. redo records the old flag before writing the new one, so undo can restore it. Both pass
 * the list through checkParameter, refresh the wrapper from it, then fire a CommandEvent when
 * enabled.
 */
package com.bridanor.foreui.command.list;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class PaintBorderCommand
        extends ListOptionBase {

    private ElementWrapper target;
    private boolean previousPaintBorder;
    private boolean paintBorderValue;

    /**
     * This prototype has no target, so only createCommand, getValue and getDescription work on it;
     * redo, undo and getAffectedElements dereference the target.
     */
    public PaintBorderCommand() {
        this(null, false);
    }

    public PaintBorderCommand(ElementWrapper target,
                              boolean paintBorder) {
        this.target = target;
        this.paintBorderValue = paintBorder;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.list.paint.border");
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> elements,
                                          List<ElementWrapper> wrappers,
                                          ElementWrapper target,
                                          Object value)
    {
        if (isApplicable(elements, wrappers, target)) {
            Boolean paintBorder = (Boolean) value;
            com.bridanor.foreui.data.element.List listElement = (com.bridanor.foreui.data.element.List) target.getElement();

            // value must be a non-null Boolean. An equal value yields null, so asking for true
            // while the border is already painted produces no command.
            if (paintBorder.booleanValue() != listElement.isPaintBorder()) {

                return new PaintBorderCommand(target,
                                              paintBorder.booleanValue());
            }
        }

        return null;
    }

    @Override
    public Object getValue(List<ElementWrapper> elements,
                           List<ElementWrapper> wrappers,
                           ElementWrapper target) {
        if (isApplicable(elements, wrappers, target)) {
            return ((com.bridanor.foreui.data.element.List) target.getElement()).isPaintBorder();
        }

        return null;
    }

    @Override
    public void redo() {
        com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List) target.getElement();
        // This is captured on every redo before the write, so after redo, undo and redo again the
        // stored old value is still the one in place before the change.
        previousPaintBorder = list.isPaintBorder();
        list.setPaintBorder(paintBorderValue);
        checkParameter(list, "paintBorder");
        target.updateFromElement(list);

        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List) target.getElement();
        list.setPaintBorder(previousPaintBorder);
        checkParameter(list, "paintBorder");
        target.updateFromElement(list);

        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return Arrays.asList(new BaseElement[]{target.getElement()});
    }
}
