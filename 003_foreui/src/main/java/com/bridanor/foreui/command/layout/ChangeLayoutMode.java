/*
 * Switches a radio button group between two layout modes as an undoable command and resizes the
 * group to fit the new mode. createCommand and getValue work on the wrapper passed to them, and
 * createCommand returns a new instance bound to that wrapper. redo applies the mode and records
 * the previous mode and size in fields that undo reads back, so undo only restores real values
 * after redo has run. Both redo and undo copy the element back into the wrapper and fire a command
 * event when the command is enabled.
 */
package com.bridanor.foreui.command.layout;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.RadioButtonGroup;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

/**
 * Change the layout mode between vertical and horizontal.
 *
 */
public class ChangeLayoutMode extends RadioGroupCommand {

    private ElementWrapper target;
    /**
     * redo fills savedMode, savedWidth and savedHeight, and undo reads them; newMode is fixed when
     * the command is built.
     */
    private int savedMode, newMode;
    private double savedWidth, savedHeight;

    public ChangeLayoutMode() {
        // With a null target, redo, undo and getAffectedElements would fail on the missing
        // wrapper, so this form can only serve createCommand and getValue.
        this(null, -1);
    }

    public ChangeLayoutMode(ElementWrapper target, int newMode) {
        this.target = target;
        this.newMode = newMode;
    }

    /**
     * {@inheritDoc}
     *
     * Note: value is layout mode as Integer (see {@link RadioButtonGroup#getLayoutMode()}).
     */
    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> toolSelection,
            ElementWrapper wrapper, Object value) {
        if(isApplicable(allElements, toolSelection, wrapper)) {
            Integer layoutMode = (Integer) value;
            RadioButtonGroup radioButtonGroup = (RadioButtonGroup) wrapper.getElement();
            // If the requested mode equals the current one, no command is built and the method
            // returns null.
            if(layoutMode != radioButtonGroup.getLayoutMode()) {
                return new ChangeLayoutMode(wrapper, layoutMode);
            }
        }

        return null;
    }

    @Override
    public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> toolSelection, ElementWrapper wrapper) {
        if(isApplicable(allElements, toolSelection, wrapper)) {
            RadioButtonGroup radioButtonGroup = (RadioButtonGroup) wrapper.getElement();
            return radioButtonGroup.getLayoutMode();
        }

        return null;
    }

    @Override
    public void redo() {
        RadioButtonGroup radioButtonGroup = (RadioButtonGroup) target.getElement();
        savedMode = radioButtonGroup.getLayoutMode();

        radioButtonGroup.setLayoutMode(newMode);
        // The size is read after the mode changes but before autoSize, so undo restores the width
        // and height the group had before it was resized.
        savedWidth = radioButtonGroup.getWidth();
        savedHeight = radioButtonGroup.getHeight();
        radioButtonGroup.autoSize();
        // Pushes the changed mode and new size into the wrapper so the displayed element matches
        // the data element.
        target.updateFromElement( radioButtonGroup );
        if(isEnabled()) getCommandManager().fireEvent(new CommandEvent(this));
    }

    @Override
    public void undo() {
        RadioButtonGroup radioButtonGroup = (RadioButtonGroup) target.getElement();

        // undo does not call autoSize: it restores the mode and then sets the width and height
        // recorded in redo.
        radioButtonGroup.setLayoutMode(savedMode);
        radioButtonGroup.changeWidth(savedWidth);
        radioButtonGroup.changeHeight(savedHeight);
        target.updateFromElement(radioButtonGroup);
        if(isEnabled()) getCommandManager().fireEvent(new CommandEvent(this));
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.radiobuttongroup.layout.mode");
    }

    /**
     * Mode 0 maps to the vertical label and 1 to the horizontal label; any other value returns
     * null.
     */
    public static String modeLabel(int mode) {
        if (mode == 0)
            return resourceBundle.getString("tool.button.category.mode.vertical");
        if (mode == 1)
            return resourceBundle.getString("tool.button.category.mode.horizontal");
        return null;
    }

    @Override
    public String getCategory() {
        return "mode";
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return Arrays.asList(target.getElement());
    }
}
