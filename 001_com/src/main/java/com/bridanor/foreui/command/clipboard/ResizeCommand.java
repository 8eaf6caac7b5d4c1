package com.bridanor.foreui.command.clipboard;

import com.bridanor.foreui.command.attribute.ElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * Command which changes the bounds of selected elements.
 */
public class ResizeCommand extends ElementCommand {
    
    /**
     * Constructs a resize command.
     * 
     * @param plots the plot items over which the selection should be resized
     * @param beforeElements a clone of the selected elements before resize
     * @param afterElements a clone of the selected elements after resize
     */
    public ResizeCommand(List<PlotItem> plots,
            List<BaseElement> beforeElements, List<BaseElement> afterElements) {
        super(plots, beforeElements, afterElements);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDescription() {
    	return Messages.getString("command.edit.resize");
    }
    
    /**
     * {@inheritDoc}
     * 
     * Resizes the plots and updates the elements.
     */
    @Override
    public void execute() {
        // The base command applies the after state first; the plot items then take their bounds
        // from the resized elements.
        super.execute();
        for (PlotItem plot : plots) {       	
        	// Update the plot size
        	plot.updateBounds();
        }
        
        // Remake any Groups that contain this element
        if (afterElements.size() > 0) {
        	// Only the first element's container chain is visited; containers of the other
        	// elements are not remade.
        	BaseElement element = afterElements.get(0);
        	if ( element.isEmbeddedElement()) {
        		ContainerElement containerCheck = element.getContainer();
        		
        		// Walks outward and remakes each enclosing Group. It stops at the first container
        		// that is not a Group, or at null.
        		while (containerCheck instanceof Group) {
        			Group remakeGroup = (Group) containerCheck;
        			remakeGroup.remakeGroup();
        			containerCheck = remakeGroup.getContainer();
        		}
        	}
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void undo() {
        // Undo restores the before state, then refreshes the bounds and the enclosing groups from
        // that state.
        super.undo();
        for (PlotItem plot : plots) {
        	// Update the plot size
        	plot.updateBounds();
        }
        
        // Remake any Groups that contain this element
        if (beforeElements.size() > 0) {
        	// The chain is taken from the before clone, so groups are remade around the element as
        	// it was before the resize.
        	BaseElement element = beforeElements.get(0);
        	if ( element.isEmbeddedElement()) {
        		ContainerElement containerCheck = element.getContainer();
        		
        		while (containerCheck instanceof Group) {
        			Group remakeGroup = (Group) containerCheck;
        			remakeGroup.remakeGroup();
        			containerCheck = remakeGroup.getContainer();
        		}
        	}
        }
    }
}
