/*
 * Records a change to a custom property's value so that it can be applied and reverted. The
 * constructor captures the current value, redo writes the new value and undo writes the captured
 * one back. Both send a command event through the command manager only while the command is
 * enabled.
 */
package com.bridanor.foreui.command.property2;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.behavior.property.CustomProperty;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.CommandEvent;

import java.util.List;

public class ChangePropertyValueCommand extends AbstractCommand {

    private CustomProperty property;
    private String oldValue;
    private String newValue;

    public ChangePropertyValueCommand(CustomProperty property, String newValue) {
        this.property = property;
        // This snapshot is what undo restores, so the command has to be created before the value
        // is changed.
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
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        property.setValue(oldValue);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return affectedElements;
    }

}
