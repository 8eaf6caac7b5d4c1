/*
 * Undoable change of a custom property's integer type: the constructor records the current type,
 * redo sets the new one and undo the recorded one, each notifying the undo manager when the
 * command is enabled.
 */
package com.bridanor.foreui.command.attribute.property;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.behavior.property.CustomProperty;
import com.bridanor.foreui.event.CommandHolder;

/**
 * 修改属性的类型时的命令
 * 用于撤回/重做
 */
public class ChangePropertyTypeCommand extends AbstractCommand {

    private CustomProperty property;
    /**
     * Captured at construction, so build the command before calling setType on the property.
     */
    private int oldType;
    private int newType;

    public ChangePropertyTypeCommand(CustomProperty property, int newType) {
        this.property = property;
        this.oldType = property.getType();
        this.newType = newType;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.property.change.type");
    }

    @Override
    public void redo() {
        property.setType(newType);
        if (this.isEnabled()) {
            getUndoManager().fireEvent(new CommandHolder(this));
        }
    }

    @Override
    public void undo() {
        property.setType(oldType);
        if (this.isEnabled()) {
            getUndoManager().fireEvent(new CommandHolder(this));
        }
    }
}
