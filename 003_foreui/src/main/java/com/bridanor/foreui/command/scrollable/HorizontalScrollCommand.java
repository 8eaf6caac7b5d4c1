/*
 * Undoable command that switches horizontal scrolling on one scrollable container and puts it back
 * on undo. An instance built with the no-argument constructor acts as a factory: createCommand
 * reads the wanted flag and returns a bound command only when it differs from the container's
 * current flag, and getValue reports that flag. redo records the old flag, width and height before
 * changing anything, so undo is only meaningful after redo has run.
 */
package com.bridanor.foreui.command.scrollable;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ScrollableContainer;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class HorizontalScrollCommand extends ScrollableCommand {
    private ElementWrapper element;
    private boolean previousHorizontalScrollable;
    private boolean newHorizontalScrollable;
    private double previousWidth;
    private double previousHeight;

    /**
     * Leaves element null; createCommand and getValue use their element argument instead of this
     * field.
     */
    public HorizontalScrollCommand() {
        this(null, false);
    }


    public HorizontalScrollCommand(ElementWrapper element, boolean newHorizontalScrollable) {
        this.element = element;
        this.newHorizontalScrollable = newHorizontalScrollable;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.scrollable.container.horizontal.scroll");
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper element, Object value) {
        if (isApplicable(allElements, selectedElements, element)) {
            Boolean newHorizontalScrollable = (Boolean)value;
            ScrollableContainer container = (ScrollableContainer)element.getElement();
            // value is unboxed for this comparison, so it must be a non-null Boolean; an unchanged
            // flag yields null, so no empty command is made.
            if (newHorizontalScrollable != container.isHorizontalScrollable()) {
                return new HorizontalScrollCommand(element, newHorizontalScrollable);
            }
        }
        return null;
    }

    @Override
    public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper element) {
        if (isApplicable(allElements, selectedElements, element)) {
            ScrollableContainer container = (ScrollableContainer)element.getElement();
            return Boolean.valueOf(container.isHorizontalScrollable());
        }
        return null;
    }

    @Override
    public void redo() {
        ScrollableContainer container = (ScrollableContainer)element.getElement();
        // Captured on every redo, so a redo after an undo records afresh the state it is about to
        // change.
        previousHorizontalScrollable = container.isHorizontalScrollable();
        previousWidth = container.getWidth();
        previousHeight = container.getHeight();
        container.setHorizontalScrollable(newHorizontalScrollable);
        container.autoSize();
        // autoSize may shrink the container; keep at least the previous size
        if (container.getWidth() < previousWidth) {
            // For example, a previous width of 200 with autoSize giving 150 is set back to 200,
            // while a result of 250 is kept.
            container.changeWidth(previousWidth);
        }
        if (container.getHeight() < previousHeight) {
            container.changeHeight(previousHeight);
        }
        element.updateFromElement(container);

        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        ScrollableContainer container = (ScrollableContainer)element.getElement();
        container.setHorizontalScrollable(previousHorizontalScrollable);
        // Both sizes are restored unconditionally, which also reverses any growth autoSize caused
        // in redo.
        container.changeWidth(previousWidth);
        container.changeHeight(previousHeight);
        element.updateFromElement(container);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }


    @Override
    public List<BaseElement> getAffectedElements() {
        return Arrays.asList(element.getElement());
    }
}
