/*
 * Toggles border painting on a scrollable container as an undoable command that also serves as an
 * option source in the border category. Unlike the list commands, it decides applicability itself:
 * any non-null wrapper holding a ScrollableContainer qualifies. createCommand on a prototype
 * returns a bound command only when the requested flag differs from the container's. redo saves
 * the previous flag, applies the new one and refreshes the wrapper, and undo restores the saved
 * flag. When enabled, redo and undo each fire a CommandEvent followed by a RefreshEvent.
 */
package com.bridanor.foreui.command.scrollable;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ScrollableContainer;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.Arrays;
import java.util.List;

public class PaintBorderCommand extends AbstractCommand implements OptionSource {
    private ElementWrapper element;
    private boolean previousPaintBorder;
    private boolean newPaintBorder;

    /**
     * This prototype instance has a null element, so only the query methods can run on it.
     */
    public PaintBorderCommand() {
        this(null, false);
    }


    public PaintBorderCommand(ElementWrapper element, boolean newPaintBorder) {
        this.element = element;
        this.newPaintBorder = newPaintBorder;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.scrollable.container.paint.border");
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper element, Object value) {
        if (isApplicable(allElements, selectedElements, element)) {
            Boolean newPaintBorder = (Boolean)value;
            ScrollableContainer container = (ScrollableContainer)element.getElement();
            // value must be a non-null Boolean. It is unboxed for the comparison, so an equal flag
            // yields null and no command.
            if (newPaintBorder != container.isPaintBorder()) {
                return new PaintBorderCommand(element, newPaintBorder);
            }
        }
        return null;
    }

    @Override
    public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper element) {
        if (isApplicable(allElements, selectedElements, element)) {
            ScrollableContainer container = (ScrollableContainer)element.getElement();
            return Boolean.valueOf(container.isPaintBorder());
        }
        return null;
    }

    @Override
    public void redo() {
        ScrollableContainer container = (ScrollableContainer)element.getElement();
        // This is saved on each redo before the write; an undo without a prior redo would set
        // false.
        previousPaintBorder = container.isPaintBorder();
        container.setPaintBorder(newPaintBorder);
        // Runs after the flag is set and before updateFromElement, in both redo and undo.
        checkParameter(container, "paintBorder");
        element.updateFromElement(container);

        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
            // This is fired after the CommandEvent; the list commands send only the CommandEvent.
            getCommandManager().fireEvent(new RefreshEvent());
        }
    }

    @Override
    public void undo() {
        ScrollableContainer container = (ScrollableContainer)element.getElement();
        container.setPaintBorder(previousPaintBorder);
        checkParameter(container, "paintBorder");
        element.updateFromElement(container);

        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
            getCommandManager().fireEvent(new RefreshEvent());
        }
    }

    @Override
    public String getCategory() {
        return "border";
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper element) {
        // A null wrapper, or one holding any other element type, is not applicable, so getValue
        // and createCommand both return null for it.
        if (element != null && element.getElement() instanceof ScrollableContainer) {
            return true;
        }
        return false;
    }


    @Override
    public List<BaseElement> getAffectedElements() {
        return Arrays.asList(element.getElement());
    }
}
