/*
 * Sets the gap between a Button element's icon and its text, keeping the previous gap for undo.
 * execute records the old gap, sets the new one and re-applies the element; undo restores the gap
 * only when the element is still a Button and a gap has been recorded. Only a CommandHolder is
 * posted, without a TreeSpacer. As a CommandFactory, a default instance builds commands from an
 * Integer value, reports the current gap or null, and is enabled only for Button targets.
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
 * Command to change the gap between the icon and text on the button.
 */
public class ButtonIconTextGapCommand extends AbstractCommand implements CommandFactory {

    private PlotItem element = null;

    /**
     * Stays -1 until execute runs; undo treats -1 as no recorded gap and only logs an error.
     */
    private int oldIconTextGap = -1;

    private int iconTextGap = -1;

    /**
     * Factory instance; with a null element, execute and undo would throw, so only the
     * CommandFactory methods apply to it.
     */
    public ButtonIconTextGapCommand() {
        this(null, -1);
    }

    public ButtonIconTextGapCommand(PlotItem elm, int iconTextGap) {
        this.element = elm;
        this.iconTextGap = iconTextGap;
    }

    public String getDescription() {
        return resourceBundle.getString("command.button.icontextgap");
    }

    public void execute() {
        if (element.getElement() instanceof Button) {
            Button button = (Button)element.getElement();

            // Recorded on every execute, so a redo overwrites it with the gap current at that
            // time.
            oldIconTextGap = button.getIconTextGap();
            button.setIconTextGap(iconTextGap);

            // Re-applies the button so the item shows the new gap.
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
        if (element.getElement() instanceof Button && oldIconTextGap != -1) {
            Button button = (Button)element.getElement();

            button.setIconTextGap(oldIconTextGap);
            
            element.updateElement(button);

            if (isEnabled()) {
                getUndoManager().postEvent(new CommandHolder(this));
            }
        } else {
            log.error("The element is not button or the old gap is -1.");
        }
    }

    @Override
    public Command createCommand(List<PlotItem> allElements, List<PlotItem> selectedElement,
            PlotItem targetElement, Object iconTextGap) {
        // Checks the target first; the value is then unboxed, so null throws NullPointerException
        // and a non-Integer throws ClassCastException.
        if (isEnabled(allElements, selectedElement, targetElement)) {
            return new ButtonIconTextGapCommand(targetElement, ((Integer)iconTextGap).intValue());
        }

        return null;
    }

    public String getCategory() {
        return resourceBundle.getString("tool.button.category.icon");
    }

    public Object getValue(List<PlotItem> allElements, List<PlotItem> selectedElement,
            PlotItem targetElement) {
        // Null for no target or a non-Button element; otherwise the gap boxed as an Integer.
        if (targetElement == null) {
            return null;
        } else if(targetElement.getElement() instanceof Button) {
            return ((Button)targetElement.getElement()).getIconTextGap();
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
