/*
 * Adds a folder under a site-map node as an undoable command: the constructor creates and names
 * the folder once, execute attaches it and undo detaches it, so a redo reuses the same folder. The
 * tree always changes, but events go out through the manager only when the command is enabled.
 */
package com.bridanor.foreui.command.newsuper;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.event.CommandExecutedEvent;
import com.bridanor.foreui.event.FolderUpdatedEvent;
import com.bridanor.foreui.event.SiteMapChangedEvent;
import com.bridanor.foreui.data.sitemap.Folder;
import com.bridanor.foreui.data.sitemap.Node;
import com.bridanor.foreui.data.sitemap.Root;

public class AddFolderCommand extends AbstractCommand {

    private Node parentNode;
    private Folder folder;

    public AddFolderCommand(Node parentNode) {
        // 新建文件夹
        // 获取文件夹个数
        Root siteRoot = (Root) parentNode.getRootParentNode();
        this.parentNode = parentNode;
        folder = new Folder();
        // The name is fixed at construction, so a folder count of 3 gives the prefix followed by
        // 3, and a redo keeps that name.
        folder.setFolderName(Messages.getString("command.doc.add.folder.prefix") + siteRoot.getFolderCount());
    }

    @Override
    public void execute() {
        parentNode.addChild(folder);
        if(isEnabled()) {
            getManager().fireEvent(new SiteMapChangedEvent());
            getManager().fireEvent(new CommandExecutedEvent(this));
            getManager().fireEvent(new FolderUpdatedEvent(folder));
        }
    }

    @Override
    public void undo() {
        parentNode.removeChild(folder);
        if(isEnabled()) {
            getManager().fireEvent(new SiteMapChangedEvent());
            getManager().fireEvent(new CommandExecutedEvent(this));
            // Execute refreshes the new folder, while undo refreshes the parent instead, and only
            // if the parent is itself a folder.
            if(parentNode instanceof Folder) {
                getManager().fireEvent(new FolderUpdatedEvent((Folder)parentNode));
            }
        }
    }

    @Override
    public String getName() {
        return Messages.getString("command.doc.add.folder");
    }

}
