/*
 * Undoable change of a custom property's string value: it stores the value read at construction
 * and the requested one, sets one or the other on redo or undo, then sends a CommandHolder event
 * when the command is enabled.
 */
package com.bridanor.foreui.command.attribute.property;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.behavior.property.CustomProperty;
import com.bridanor.foreui.event.CommandHolder;

/**
 * 修改属性值时的命令
 * 用于撤回/重做
 */
public class ChangePropertyValueCommand extends AbstractCommand {

    private CustomProperty property;
    /**
     * Read in the constructor; creating the command after the value has already been changed would
     * make undo set the same value again.
     */
    private String oldValue;
    private String newValue;

    public ChangePropertyValueCommand(CustomProperty property, String newValue) {
        this.property = property;
        this.oldValue = property.getValue();
        this.newValue = newValue;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.property.change.value");
    }

    @Override
    public void redo() {
        property.setValue(newValue);
        if (this.isEnabled()) {
            getUndoManager().fireEvent(new CommandHolder(this));
        }
    }

    @Override
    public void undo() {
        property.setValue(oldValue);
        if (this.isEnabled()) {
            getUndoManager().fireEvent(new CommandHolder(this));
        }
    }
}
