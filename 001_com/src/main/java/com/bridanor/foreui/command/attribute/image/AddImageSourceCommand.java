/*
 * Copies an image from a URL into the plot's resource folder under a newly allocated numeric id,
 * registers an ImageData for it with the image's pixel size, and points one named source of the
 * plot item's image element at that id. execute records the id the source used before, or -1 when
 * it had none, so undo can delete the copied file, unregister the data and put that id back. Both
 * directions refresh the item, resynchronize any PlotItem stored under the "SynchroElement" client
 * property, and post a CommandHolder and a TreeSpacer while the command is enabled.
 */
package com.bridanor.foreui.command.attribute.image;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * The command to add a image to one of sources.
 */
public class AddImageSourceCommand extends AbstractCommand {

    private PlotEditPane plotEditPane;

    private PlotItem plotItem;

    private URL url;

    private String sourceName;

    /**
     * Set in execute once the copy succeeds; undo does nothing but log when this is still null.
     */
    private ImageData imageData;

    /**
     * Full path of the copied file, kept so undo can delete exactly that file.
     */
    private String targetPath;

    /**
     * Id the source referred to before execute, or -1 when the source had no image data.
     */
    private int oldImageId;
    
    /**
     * Only stores references; no id is allocated and nothing is copied until execute runs. The
     * last parameter is not read.
     */
    public AddImageSourceCommand(PlotEditPane plotEditPane, PlotItem plotItem,String sourceName, URL url, Object unused) {
        super();

        this.plotEditPane = plotEditPane;
        this.plotItem = plotItem;
        this.url = url;
        this.sourceName = sourceName;
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.image.source.add");
    }

    @Override
    public void execute() {
        // An id of -1 is treated as failure: nothing is copied, the element is untouched and only
        // an error is logged.
        int id = plotEditPane.getImageDataManager().allocateId();

        if (id != -1) {
            // The file name is the id plus the lowercased extension of the URL's file, so id 7
            // with an extension of PNG gives "7.png".
            String fileName = id + "." + FileUtil.getExtension(new File(url.getFile())).toLowerCase();

            StringBuilder sb = new StringBuilder();

            sb.append(GlobalEnv.getPlotResourceFolderPath(plotEditPane.getPlot()));
            sb.append(File.separator);
            sb.append(fileName);

            targetPath = sb.toString();

            // When the copy fails, no ImageData is created and undo will find imageData null.
            if (FileUtil.copyFromUrl(this.url, targetPath)) {                
                try {
                    imageData = new ImageData();

                    imageData.setId(id);
                    imageData.setComment(null);
                    imageData.setFile(fileName);

                    // The size comes from reading the URL again, not the copied file; the display
                    // size starts equal to the original size.
                    BufferedImage image = ImageIO.read(this.url);

                    imageData.setOriginalWidth(image.getWidth());
                    imageData.setOriginalHeight(image.getHeight());
                    imageData.setDisplayWidth(image.getWidth());
                    imageData.setDisplayHeight(image.getHeight());

                    // Registered before the element is pointed at the id, so the id is known to
                    // the manager when the element uses it.
                    plotEditPane.getImageDataManager().addImageData(imageData);

                    ImageElement ie = (ImageElement)plotItem.getElement();
                    
                    // Captured just before the source is overwritten, so undo restores precisely
                    // the id in use at execute time.
                    ImageData oldImageData = ie.getImageData(sourceName);
                    
                    if(oldImageData == null) {
                        this.oldImageId = -1;
                    }else{
                        this.oldImageId = oldImageData.getId();
                    }
                    
                    ie.setImageId(sourceName, id);

                    plotItem.updateElement(plotItem.getElement());
                    
                    // A PlotItem linked under this key is synchronized so it mirrors the changed
                    // source.
                    Object o = plotItem.getClientProperty("SynchroElement");
                    
                    if(o instanceof PlotItem){
                        ((PlotItem)o).synchronize();
                    }
                    
                    if (isEnabled()) {
                        getUndoManager().postEvent(new CommandHolder(this));
                        getUndoManager().postEvent(new TreeSpacer());
                    }

                } catch (Exception e) {
                    // Any exception is logged and swallowed; steps already done, such as the
                    // copied file or the registration, stay in place.
                    log.error(e.getMessage(), e);
                }
            } else {
                log.error("copyDataFromURL() failed.");
            }
        } else {
            log.error("Can not allocate new id for image data.");
        }

    }

    @Override
    public void undo() {
        if (imageData != null) {
            // Deleting the copied file gates the whole undo: if delete returns false, the
            // registration and the source id are left as they are and nothing is logged.
            if (new File(targetPath).delete()) {
                plotEditPane.getImageDataManager().removeImageData(imageData);

                ((ImageElement)plotItem.getElement()).setImageId(sourceName, oldImageId);

                // Re-applies the element after the source is set back to oldImageId, which may be
                // -1.
                plotItem.updateElement(plotItem.getElement());
                
                Object o = plotItem.getClientProperty("SynchroElement");
                
                if(o instanceof PlotItem){
                    ((PlotItem)o).synchronize();
                }
                
                if (isEnabled()) {
                    getUndoManager().postEvent(new CommandHolder(this));
                    getUndoManager().postEvent(new TreeSpacer());
                }
            }

        } else {
            log.error("No image data for undo.");
        }

    }

}
