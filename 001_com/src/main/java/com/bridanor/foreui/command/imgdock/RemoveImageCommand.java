/*
 * Removes an image from an image dock as an undoable command, keeping its file recoverable by
 * renaming it instead of deleting it. Redo must run before undo, because undo relies on the backup
 * file that redo records.
 */
package com.bridanor.foreui.command.imgdock;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.widget.plot_area.ImageDock2;

import java.io.File;

public class RemoveImageCommand extends AbstractCommand {
    private ImageDock2 editor;
    private ImageData image;
    private File backupFile;

    public RemoveImageCommand(ImageDock2 editor, ImageData image) {
        this.editor = editor;
        this.image = image;
    }

    @Override
    public void redo() {
        File file = new File(GlobalEnv.getPlotResourceFolderPath(editor.getEditor().getPlot()), image.getFile());
        // The backup keeps the original name behind a _DEL_ prefix and the current milliseconds in
        // the same plot resource folder, so logo.png becomes something like _DEL_12345_logo.png.
        // Repeated removals of one name get distinct backups unless they fall in the same
        // millisecond.
        backupFile = new File(GlobalEnv.getPlotResourceFolderPath(editor.getEditor().getPlot()), "_DEL_" + System.currentTimeMillis() + "_" + image.getFile());
        // A failed rename is only logged, and the image still leaves the dock.
        if (!file.renameTo(backupFile)) {
            log.error("Can not rename to " + backupFile);
        }
        editor.removeImage(image);
        if (isEnabled()) {
            getUndoManager().fireCommandEvent(new CommandHolder(this));
        }
    }

    @Override
    public void undo() {
        // A null backupFile means redo never ran, so nothing is restored or re-added.
        if (backupFile != null) {
            File file = new File(GlobalEnv.getPlotResourceFolderPath(editor.getEditor().getPlot()), image.getFile());
            if (!backupFile.renameTo(file)) {
                log.error("Can not rename to " + file);
            }
            editor.addImage(image);
            if (isEnabled()) {
                getUndoManager().fireCommandEvent(new CommandHolder(this));
            }
        }
        else {
            log.error("No image file backup.");
        }
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.imgdock.remove.image");
    }
}
