/*
 * Adds a new, automatically named folder under a sitemap node as an undoable command. The folder
 * object is created once in the constructor, so redo and undo add and remove the same instance.
 * Listeners are notified through the command manager only while the command is enabled.
 */
package com.bridanor.foreui.command.document;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.PagesChangedEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.sitemap.Folder;
import com.bridanor.foreui.data.sitemap.Node;
import com.bridanor.foreui.data.sitemap.Root;

import java.util.List;

/**
 * フォルダを追加するコマンドです。
 */
public class AddSitemapFolderCommand extends AbstractCommand {

    /**
     * フォルダの親ノードです。
     */
    private Node parent;

    /**
     * 追加するフォルダです。
     */
    private Folder folder;

    /**
     * フォルダを追加するコマンドのインスタンスを生成します。
     *
     * @param parent フォルダの親ノード
     */
    public AddSitemapFolderCommand(Node parent) {
        // The node's root ancestor must be a Root; any other type makes this cast throw
        // ClassCastException.
        Root rootParentNode = (Root) parent.getRootParentNode();

        this.parent = parent;
        folder = new Folder();
        // The name uses the folder count at construction time, for example the prefix followed by
        // 3 when the root reports 3.
        folder.setFolderName(resourceBundle.getString("command.doc.add.folder.prefix") + rootParentNode.getFolderCount());
    }

    @Override
    public void redo() {
        parent.addChild(folder);
        if (isEnabled()) {
            getCommandManager().fireEvent(new PagesChangedEvent());
            getCommandManager().fireEvent(new CommandEvent(this));
            getCommandManager().fireEvent(new PagesChangedEvent());
        }
    }

    @Override
    public void undo() {
        parent.removeChild(folder);
        if (isEnabled()) {
            getCommandManager().fireEvent(new PagesChangedEvent());
            getCommandManager().fireEvent(new CommandEvent(this));
            // Unlike redo, undo fires the second page-change event only when the parent is itself
            // a folder.
            if (parent instanceof Folder) {
                getCommandManager().fireEvent(new PagesChangedEvent());
            }
        }
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.doc.add.folder");
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return affectedElements;
    }
}
