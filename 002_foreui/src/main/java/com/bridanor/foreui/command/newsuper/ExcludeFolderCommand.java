/*
 * Toggles a site map folder's exclusion from output as an undoable command, and undo restores the
 * flag that was read when the command was built.
 */
package com.bridanor.foreui.command.newsuper;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.event.CommandExecutedEvent;
import com.bridanor.foreui.event.SiteMapChangedEvent;
import com.bridanor.foreui.data.sitemap.Folder;

public class ExcludeFolderCommand extends AbstractCommand {

    private Folder folder;
    private boolean oldExcluded;
    private boolean newExcluded;

    public ExcludeFolderCommand(Folder folder, boolean excluded) {
        this.folder = folder;
        // The old flag is captured at construction, so undo restores the state as it was when the
        // command was created, not as it was at the first execute.
        this.oldExcluded = folder.isExcluded();
        this.newExcluded = excluded;
    }

    @Override
    public String getName() {
        return Messages.getString("command.doc.exclude.folder");
    }

    @Override
    public void execute() {
        folder.setExcludedFromOutput(newExcluded);
        // The flag is changed either way; the site map and command listeners are notified only
        // while the command is enabled.
        if (isEnabled()) {
            getManager().fireEvent(new SiteMapChangedEvent());
            getManager().fireEvent(new CommandExecutedEvent(this));
        }
    }

    @Override
    public void undo() {
        folder.setExcludedFromOutput(oldExcluded);
        if (isEnabled()) {
            getManager().fireEvent(new SiteMapChangedEvent());
            getManager().fireEvent(new CommandExecutedEvent(this));
        }
    }
}
