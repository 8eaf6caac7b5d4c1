/*
 * Adds an image to an image dock as an undoable command. The image content comes from a URL and
 * goes either into the shared resource cache or onto disk at the given path, depending on the
 * plot's cache setting. Redo stores the content and adds the image data to the dock, and undo
 * drops the content and removes the image data. Both steps notify the undo manager with a command
 * event, but only while the command is enabled.
 */
package com.bridanor.foreui.command.imgdock;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.widget.plot_io.ResourceCache;
import com.bridanor.foreui.widget.plot_area.ImageDock2;

import java.io.File;
import java.net.URL;

public class AddImageCommand extends AbstractCommand {
    private ImageDock2 editor;
    private URL url;
    private String path;
    private ImageData imageData;

    public AddImageCommand(
        URL url,
        String path,
        ImageDock2 editor,
        ImageData imageData
    ) {
        this.editor = editor;
        this.url = url;
        this.path = path;
        this.imageData = imageData;
    }

    @Override
    public void redo() {
        // In cache mode the dock gets the image as soon as the cache entry has been put, with
        // nothing checked first.
        if (editor.getEditor().getPlot().useResourceCache()) {
            ResourceCache.getInstance().putFromUrl(path, url);
            editor.addImage(imageData);
            if (isEnabled()) {
                getUndoManager().fireCommandEvent(new CommandHolder(this));
            }
        } else {
            // On disk the image is added only when the download reports success, so a failed
            // download leaves both the dock and the undo manager untouched.
            if (FileUtil.downloadTo(url, path)) {
                editor.addImage(imageData);
                if (isEnabled()) {
                    getUndoManager().fireCommandEvent(new CommandHolder(this));
                }
            }
        }
    }

    @Override
    public void undo() {
        if (editor.getEditor().getPlot().useResourceCache()) {
            ResourceCache.getInstance().remove(path);
            editor.removeImage(imageData);
            if (isEnabled()) {
                getUndoManager().fireCommandEvent(new CommandHolder(this));
            }
        } else {
            // Like redo, the image leaves the dock only if the file at path was actually deleted.
            File deletingFile = new File(path);
            if (deletingFile.delete()) {
                editor.removeImage(imageData);
                if (isEnabled()) {
                    getUndoManager().fireCommandEvent(new CommandHolder(this));
                }
            }
        }
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.imgdock.add.image");
    }
}
