/*
 * Undoable change of a custom property's comment: the old comment is read in the constructor, so
 * the command must be built before the property is edited, and redo and undo set the new or old
 * text and notify the undo manager when enabled.
 */
package com.bridanor.foreui.command.attribute.property;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.behavior.property.CustomProperty;
import com.bridanor.foreui.event.CommandHolder;

/**
 * 修改属性注释的命令
 * 用于撤回/重做
 */
public class ChangePropertyCommentCommand extends AbstractCommand {

    private CustomProperty property;
    /**
     * Snapshot from construction; undo restores exactly this text whatever was set in between.
     */
    private String oldComment;
    private String newComment;

    public ChangePropertyCommentCommand(CustomProperty property, String newComment) {
        this.property = property;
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
        if (this.isEnabled()) {
            getUndoManager().fireEvent(new CommandHolder(this));
        }
    }

    @Override
    public void undo() {
        property.setComment(oldComment);
        if (this.isEnabled()) {
            getUndoManager().fireEvent(new CommandHolder(this));
        }
    }
}
