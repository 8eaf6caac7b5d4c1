/*
 * Undoable command that sets vertical scrolling on one scrollable container element and reverses
 * it on undo. The instance made with the no-argument constructor serves callers as a factory
 * through createCommand, which builds a bound command only for a real change, while getValue reads
 * the current flag. Each redo saves the prior flag and size, sets the new flag, lets the container
 * resize itself without letting it get smaller, and pushes the result to the wrapper; undo needs
 * that saved state, so it must follow a redo.
 */
package com.bridanor.foreui.command.scrollable;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ScrollableContainer;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class VerticalScrollCommand extends ScrollableCommand {
    private ElementWrapper element;
    private boolean previousVerticalScrollable;
    private boolean newVerticalScrollable;
    private double previousWidth;
    private double previousHeight;

    public VerticalScrollCommand() {
        this(null, false);
    }


    public VerticalScrollCommand(ElementWrapper element, boolean newVerticalScrollable) {
        this.element = element;
        this.newVerticalScrollable = newVerticalScrollable;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.scrollable.container.vertical.scroll");
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper element, Object value) {
        if (isApplicable(allElements, selectedElements, element)) {
            Boolean newVerticalScrollable = (Boolean)value;
            ScrollableContainer container = (ScrollableContainer)element.getElement();
            // The comparison unboxes value, so a null would throw; equal flags return null and no
            // command results.
            if (newVerticalScrollable != container.isVerticalScrollable()) {
                return new VerticalScrollCommand(element, newVerticalScrollable);
            }
        }
        return null;
    }

    @Override
    public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper element) {
        if (isApplicable(allElements, selectedElements, element)) {
            ScrollableContainer container = (ScrollableContainer)element.getElement();
            return Boolean.valueOf(container.isVerticalScrollable());
        }
        return null;
    }

    @Override
    public void redo() {
        ScrollableContainer container = (ScrollableContainer)element.getElement();
        previousVerticalScrollable = container.isVerticalScrollable();
        previousWidth = container.getWidth();
        previousHeight = container.getHeight();
        container.setVerticalScrollable(newVerticalScrollable);
        // autoSize may change both dimensions; the checks below keep any growth and cancel only
        // shrinking.
        container.autoSize();
        // autoSize may shrink the container; keep at least the previous size
        if (container.getWidth() < previousWidth) {
            container.changeWidth(previousWidth);
        }
        if (container.getHeight() < previousHeight) {
            container.changeHeight(previousHeight);
        }
        // Copies the container's new state into its wrapper, the same step undo repeats after
        // restoring.
        element.updateFromElement(container);

        // The change event goes out only while the command is enabled; the model edit itself
        // happens either way.
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        ScrollableContainer container = (ScrollableContainer)element.getElement();
        container.setVerticalScrollable(previousVerticalScrollable);
        container.changeWidth(previousWidth);
        container.changeHeight(previousHeight);
        element.updateFromElement(container);

        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }


    @Override
    public List<BaseElement> getAffectedElements() {
        // A fixed-size list holding the single container this command changes.
        return Arrays.asList(element.getElement());
    }
}
