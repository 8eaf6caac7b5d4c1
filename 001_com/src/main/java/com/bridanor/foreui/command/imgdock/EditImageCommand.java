/*
 * Changes an image's data in place as an undoable command. Redo copies the new values into the
 * target with loadFrom, and undo copies back a snapshot taken at construction. Each step notifies
 * the undo manager while the command is enabled.
 */
package com.bridanor.foreui.command.imgdock;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.ImageData;

public class EditImageCommand extends AbstractCommand {
    private ImageData original;
    private ImageData newData;
    private ImageData target;

    public EditImageCommand(ImageData target, ImageData newData) {
        this.target = target;
        // The snapshot must be cloned here, before newData is applied, because undo restores from
        // it rather than from the live target.
        try {
            this.original = target.clone();
        } catch (CloneNotSupportedException e) {
            log.error(e.getMessage(), e);
        }
        this.newData = newData;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.imgdock.edit.image");
    }

    @Override
    public void redo() {
        target.loadFrom(newData);
        if (isEnabled()) {
            getUndoManager().fireCommandEvent(new CommandHolder(this));
        }
    }

    @Override
    public void undo() {
        target.loadFrom(original);
        if (isEnabled()) {
            getUndoManager().fireCommandEvent(new CommandHolder(this));
        }
    }
}
