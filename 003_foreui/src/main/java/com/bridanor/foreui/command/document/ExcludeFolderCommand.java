/*
 * Sets whether a site map folder is excluded from output, as an undoable command. Redo applies the
 * requested flag and undo restores the earlier one. When the command is enabled, each fires a
 * ResourcesChangedEvent and then a CommandEvent.
 */
package com.bridanor.foreui.command.document;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.ResourcesChangedEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.sitemap.Folder;

import java.util.List;

public class ExcludeFolderCommand extends AbstractCommand {

    private Folder folder;
    private boolean wasExcluded;
    private boolean excluded;

    public ExcludeFolderCommand(Folder folder, boolean excluded) {
        this.folder = folder;
        // The earlier state is read at construction rather than at redo, so undo returns to the
        // value the folder had when the command was created.
        this.wasExcluded = folder.isExcluded();
        this.excluded = excluded;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.doc.exclude.folder");
    }

    @Override
    public void redo() {
        folder.setExcludedFromOutput(excluded);

        if (isEnabled()) {
            getCommandManager().fireEvent(new ResourcesChangedEvent());
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public void undo() {
        folder.setExcludedFromOutput(wasExcluded);

        if (isEnabled()) {
            getCommandManager().fireEvent(new ResourcesChangedEvent());
            getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return affectedElements;
    }
}
