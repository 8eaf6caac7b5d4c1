/*
 * Sets the content margin of a plot item whose element is a Button, keeping the previous margin
 * for undo. execute records the old margin, sets the new one and re-applies the element; undo
 * restores it only when the element is still a Button and a margin has been recorded. Only a
 * CommandHolder is posted, without a TreeSpacer. As a CommandFactory, a default instance builds
 * commands from an Integer value, reports the current margin or null, and is enabled only for
 * Button targets.
 */
package com.bridanor.foreui.command.button;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Button;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.CommandFactory;

import java.util.List;

/**
 * Command to change the margin on the button's content.
 */
public class ButtonContentMarginCommand extends AbstractCommand implements CommandFactory {

    private PlotItem element = null;

    /**
     * Stays -1 until execute runs; undo treats -1 as no recorded margin and only logs an error.
     */
    private int oldContentMargin = -1;

    private int contentMargin = -1;

    /**
     * Factory instance; with a null element, execute and undo would throw, so only the
     * CommandFactory methods apply to it.
     */
    public ButtonContentMarginCommand() {
        this(null, -1);
    }

    public ButtonContentMarginCommand(PlotItem elm, int contentMargin) {
        this.element = elm;
        this.contentMargin = contentMargin;
    }

    public String getDescription() {
        return resourceBundle.getString("command.button.margin");
    }

    public void execute() {
        if (element.getElement() instanceof Button) {
            Button button = (Button)element.getElement();

            // Recorded on every execute, so a redo overwrites it with the margin current at that
            // time.
            oldContentMargin = button.getContentMargin();
            button.setContentMargin(contentMargin);

            // Re-applies the changed button so the item shows the new margin.
            element.updateElement(button);

            if (isEnabled()) {
                getUndoManager().postEvent(new CommandHolder(this));
            }
        } else {
            log.error("The element is not button.");
        }
    }

    public void undo() {
        // Both checks are needed: a non-Button element cannot be cast, and -1 means execute never
        // recorded a value.
        if (element.getElement() instanceof Button && oldContentMargin != -1) {
            Button button = (Button)element.getElement();

            button.setContentMargin(oldContentMargin);
            
            element.updateElement(button);

            if (isEnabled()) {
                getUndoManager().postEvent(new CommandHolder(this));
            }
        } else {
            log.error("The element is not button or the old margin is -1.");
        }
    }

    @Override
    public Command createCommand(List<PlotItem> allElements, List<PlotItem> selectedElement,
            PlotItem targetElement, Object contentMargin) {
        // Checks the target first; the value is then unboxed, so null throws NullPointerException
        // and a non-Integer throws ClassCastException.
        if (isEnabled(allElements, selectedElement, targetElement)) {
            return new ButtonContentMarginCommand(targetElement, ((Integer)contentMargin).intValue());
        }

        return null;
    }

    public String getCategory() {
        return resourceBundle.getString("tool.button.category.margin");
    }

    public Object getValue(List<PlotItem> allElements, List<PlotItem> selectedElement,
            PlotItem targetElement) {
        // Null for no target or a non-Button element; otherwise the margin boxed as an Integer.
        if (targetElement == null) {
            return null;
        } else if(targetElement.getElement() instanceof Button) {
            return ((Button)targetElement.getElement()).getContentMargin();
        }else {
            return null;
        }

    }

    public boolean isEnabled(List<PlotItem> allElements, List<PlotItem> selectedElement,
            PlotItem targetElement) {
        // True only for a non-null target holding a Button; the lists are not read.
        if (targetElement != null && targetElement.getElement() instanceof Button) {
            return true;
        }

        return false;
    }

}
