/*
 * Sets where a Button element places its icon, resizing the button when the change crosses the
 * threshold of 2. execute saves the old placement, width and height before changing anything; undo
 * restores the placement and then forces the saved size back, so the size is exact even if
 * autoSize changed it. Undo acts only when the element is still a Button and a placement was
 * recorded. Only a CommandHolder is posted. As a CommandFactory, a default instance builds
 * commands from an Integer value, reports the current placement or null, and is enabled only for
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
 * Command to change the icon placement on the button.
 */
public class ButtonIconPlacementCommand extends AbstractCommand implements CommandFactory {

    private PlotItem element = null;

    /**
     * Stays -1 until execute runs; undo treats -1 as no recorded placement and only logs an error.
     */
    private int oldIconPlacement = -1;

    private int iconPlacement = -1;

    /**
     * Width before execute, restored by undo whether or not execute resized the button.
     */
    private double oldWidth;
    
    private double oldHeight;
    
    public ButtonIconPlacementCommand() {
        this(null, -1);
    }

    public ButtonIconPlacementCommand(PlotItem elm, int iconPlacement) {
        this.element = elm;
        this.iconPlacement = iconPlacement;
    }

    public String getDescription() {
        return resourceBundle.getString("command.button.iconplacement");
    }

    public void execute() {
        if (element.getElement() instanceof Button) {
            Button button = (Button)element.getElement();

            // Saved before setIconPlacement and autoSize, because autoSize may change the size.
            oldWidth = button.getWidth();
            oldHeight = button.getHeight();

            oldIconPlacement = button.getIconPlacement();
            
            button.setIconPlacement(iconPlacement);

            // the button is re-sized only when the placement moves between below 2 and 2 or above
            if((oldIconPlacement >= 2) !=  (iconPlacement >= 2)) {
                // For example, moving from 1 to 3 compares false with true and resizes, while
                // moving from 2 to 3 compares true with true and keeps the size.
                button.autoSize();
            } 
            
            // Re-applies the button so the item shows the new placement and any new size.
            element.updateElement(button);

            if (isEnabled()) {
                getUndoManager().postEvent(new CommandHolder(this));
            }
        } else {
            log.error("The element is not button.");
        }
    }

    public void undo() {
        if (element.getElement() instanceof Button && oldIconPlacement != -1) {
            Button button = (Button)element.getElement();

            button.setIconPlacement(oldIconPlacement);
            
            // Restores the saved size directly instead of calling autoSize again, so an undo
            // returns the exact dimensions, including any manual size.
            button.changeWidth(oldWidth);
            button.changeHeight(oldHeight);
            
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
            PlotItem targetElement, Object iconPlacement) {
        // Checks the target first; the value is then unboxed, so null throws NullPointerException
        // and a non-Integer throws ClassCastException.
        if (isEnabled(allElements, selectedElement, targetElement)) {
            return new ButtonIconPlacementCommand(targetElement, ((Integer)iconPlacement).intValue());
        }

        return null;
    }

    public String getCategory() {
        return resourceBundle.getString("tool.button.category.icon");
    }

    public Object getValue(List<PlotItem> allElements, List<PlotItem> selectedElement,
            PlotItem targetElement) {
        // Null for no target or a non-Button element; otherwise the placement boxed as an Integer.
        if (targetElement == null) {
            return null;
        } else if(targetElement.getElement() instanceof Button) {
            return ((Button)targetElement.getElement()).getIconPlacement();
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
