/*
 * Switches a rectangle's whole border on or off, as an undoable command that doubles as an option
 * source. The no-argument instance reads the current flag through getValue and, through
 * createCommand, builds a bound instance only when the requested value differs. Redo stores the
 * prior flag before setting the new one, and undo writes that stored flag back, so undo is valid
 * only after a redo. Unlike the bottom-border command, each change also fires a RefreshEvent after
 * the CommandEvent.
 */
package com.bridanor.foreui.command.rectangle;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Rectangle;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.Arrays;
import java.util.List;

public class RectanglePaintBorderCommand extends AbstractCommand implements OptionSource {

    /**
     * Target wrapper; it is null for the factory instance.
     */
    private ElementWrapper element;
    /**
     * Border flag saved by redo for undo to restore.
     */
    private boolean previousPaintBorder;

    private boolean paintBorder;

    public RectanglePaintBorderCommand() {
        this(null, false);
    }

    public RectanglePaintBorderCommand(ElementWrapper element, boolean paintBorder) {
        this.element = element;
        this.paintBorder = paintBorder;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.rectangle.paint.border");
    }


    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement, Object value) {
        if (isApplicable(allElements, selectedElements, currentElement)) {
            // The cast and the unboxing need the value to be a non-null Boolean.
            Boolean b = (Boolean) value;
            Rectangle rectangle = (Rectangle) currentElement.getElement();
            // Equal values give null, e.g. requesting false when the border is already off.
            if (b != rectangle.isPaintBorder()) {
                return new RectanglePaintBorderCommand(currentElement, b);
            }
        }

        return null;
    }

    @Override
    public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement) {
        if (isApplicable(allElements, selectedElements, currentElement)) {
            Rectangle rectangle = (Rectangle) currentElement.getElement();
            return rectangle.isPaintBorder();
        }

        return null;
    }

    @Override
    public void redo() {
        Rectangle rectangle = (Rectangle) element.getElement();
        this.previousPaintBorder = rectangle.isPaintBorder();
        rectangle.setPaintBorder(paintBorder);
        element.updateFromElement(rectangle);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
            // The RefreshEvent follows the CommandEvent, and both are sent only while the command
            // is enabled.
            getCommandManager().fireEvent(new RefreshEvent());
        }
    }

    @Override
    public void undo() {
        Rectangle rectangle = (Rectangle) element.getElement();
        // Restores the flag captured by the most recent redo; before any redo the field holds
        // false.
        rectangle.setPaintBorder(previousPaintBorder);
        element.updateFromElement(rectangle);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
            getCommandManager().fireEvent(new RefreshEvent());
        }
    }

    @Override
    public String getCategory() {
        // Files this option under border, while the bottom-border command is filed under lines.
        return "border";
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement) {
        if (currentElement != null && currentElement.getElement() instanceof Rectangle) {
            return true;
        }

        return false;

    }

    @Override
    public List<BaseElement> getAffectedElements() {
        // Reports the single wrapped rectangle as the element that the command changes.
        return Arrays.asList(new BaseElement[]{element.getElement()});
    }
}
