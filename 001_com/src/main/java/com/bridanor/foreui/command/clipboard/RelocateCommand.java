package com.bridanor.foreui.command.clipboard;

import com.bridanor.foreui.command.attribute.ElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * Command which moves the currently selected elements within the plot.
 */
public class RelocateCommand extends ElementCommand {
    
    /**
     * Constructs a move command.
     * 
     * @param plots the plot items containing the selection to be moved
     * @param beforeElements a clone of the selected elements before move
     * @param afterElements a clone of the selected elements after move
     */
    public RelocateCommand(List<PlotItem> plots,
            List<BaseElement> beforeElements, List<BaseElement> afterElements) {
        super(plots, beforeElements, afterElements);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDescription() {
    	return Messages.getString("command.edit.move");
    }
    
    /**
     * {@inheritDoc}
     * 
     * Moves the selected elements.
     */
    @Override
    public void execute() {
        // The base command applies the after state. Unlike resize, no plot item bounds are
        // refreshed here.
        super.execute();

        // Remake any Groups that contain this element
        if (afterElements.size() > 0) {
        	// Only the first element's container chain is visited; containers of the other moved
        	// elements are not remade.
        	BaseElement element = afterElements.get(0);
        	if ( element.isEmbeddedElement()) {
        		ContainerElement containerCheck = element.getContainer();
        		
        		// Each enclosing Group is remade, working outward until a non-Group container or
        		// null ends the walk.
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
        super.undo();

        // Remake any Groups that contain this element
        if (beforeElements.size() > 0) {
        	// On undo the before clone supplies the chain, so groups are remade around the
        	// element's original position.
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
