/*
 * Records a change to a custom property's comment so that it can be applied and reverted. The
 * constructor snapshots the current comment before anything changes. redo writes the new text and
 * undo writes the snapshot back. Each of them notifies the command manager only while the command
 * reports itself enabled.
 */
package com.bridanor.foreui.command.property2;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.behavior.property.CustomProperty;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.CommandEvent;

import java.util.List;

public class ChangePropertyCommentCommand extends AbstractCommand {

    private CustomProperty property;
    private String oldComment;
    private String newComment;

    public ChangePropertyCommentCommand(CustomProperty property, String newComment) {
        this.property = property;
        // The old comment is read at construction, so the command has to be built before the
        // property is edited; otherwise undo would restore text that was already changed.
        this.oldComment = property.getComment();
        this.newComment = newComment;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.property.change.comment");
    }

    @Override
    public void redo() {
        property.setComment(newComment);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        property.setComment(oldComment);
        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return affectedElements;
    }

}
