/*
 * Switches one named source of a plot item's image element to another image id and back. The
 * previous id is captured in the constructor, not in execute, so it reflects the element as it was
 * when the command was built; -1 stands for no previous image data. execute and undo both set the
 * id, refresh the item, resynchronize a PlotItem linked through the "SynchroElement" client
 * property, and post CommandHolder and TreeSpacer events while enabled.
 */
package com.bridanor.foreui.command.attribute.image;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.widget.plot_area.PlotItem;

/**
 * The command to change the image used by one of the sources.
 */
public class ChangeImageSourceCommand extends AbstractCommand {

    private PlotItem element;

    private String sourceName;

    private int newImageId;

    /**
     * Read once at construction; execute does not refresh it.
     */
    private int oldImageId;
    
    /**
     * The item's element must be an ImageElement, or the cast here throws ClassCastException. The
     * last parameter is not read.
     */
    public ChangeImageSourceCommand(PlotItem element, String sourceName, int newImageId, Object unused) {
        super();
        this.element = element;
        this.sourceName = sourceName;
        this.newImageId = newImageId;
        
        ImageData oldImageData = ((ImageElement)element.getElement()).getImageData(sourceName);
        
        if(oldImageData == null) {
            this.oldImageId = -1;
        }else{
            this.oldImageId = oldImageData.getId();
        }
        
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.image.source.change");
    }

    @Override
    public void execute() {
        ((ImageElement)element.getElement()).setImageId(sourceName, newImageId);

        // Re-applies the element so the item shows the new source.
        element.updateElement(element.getElement());
        
        // A linked PlotItem stored under this key is synchronized to follow the change.
        Object o = element.getClientProperty("SynchroElement");
        
        if(o instanceof PlotItem){
            ((PlotItem)o).synchronize();
        }
        
        if (isEnabled()) {
            getUndoManager().postEvent(new CommandHolder(this));
            getUndoManager().postEvent(new TreeSpacer());
        }

    }

    @Override
    public void undo() {
        ((ImageElement)element.getElement()).setImageId(sourceName, oldImageId);

        // Undo writes back the id captured at construction, which can be -1.
        element.updateElement(element.getElement());
        
        Object o = element.getClientProperty("SynchroElement");
        
        if(o instanceof PlotItem){
            ((PlotItem)o).synchronize();
        }
        
        if (isEnabled()) {
            getUndoManager().postEvent(new CommandHolder(this));
            getUndoManager().postEvent(new TreeSpacer());
        }
    }   

}
