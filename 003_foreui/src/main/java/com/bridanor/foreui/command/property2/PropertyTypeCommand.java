/*
 * Changes the integer type code of a custom property, with undo. The old code is captured at
 * construction, redo sets the new code and undo sets the old one back. Both notify the command
 * manager only while the command is enabled.
 */
package com.bridanor.foreui.command.property2;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.behavior.property.CustomProperty;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.CommandEvent;

import java.util.List;

public class PropertyTypeCommand extends AbstractCommand {
    private CustomProperty property;
    private int oldType;
    private int newType;


    public PropertyTypeCommand(CustomProperty property, int newType) {
        this.property = property;
        // Undo restores this captured code, so the command has to be built before the type is
        // changed.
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
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        property.setType(oldType);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return affectedElements;
    }
}
