package com.bridanor.foreui.command.clipboard;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.ToolMarker;
import com.bridanor.foreui.command.grouping.null_.GroupCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.TreeLeaf;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.CommandFactory;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * Command which moves the currently selected elements into the
 * target container element (embed).
 */
public class MoveCommand extends AbstractCommand implements CommandFactory, ToolMarker {
    
    /** The edit pane with the selected elements. */
    private PlotEditPane editPane;
    
    /** The live list of plot items. */
    private List<PlotItem> elements;
    
    /** The plot items that have been selected. */
    private List<PlotItem> selected;

    /** The full list of plot items before embed. */
    private List<PlotItem> originalElements;
    
    /** The anchor plot item. */
    private PlotItem anchor;
    
    /** The plot item holding the container element that is the target of the embed. */
    private PlotItem target;
    
    /** The original container of the moved element. */
    private ContainerElement previousContainer;
    
    /** The original container of each selected element when embedding into a group. */
    private List<ContainerElement> previousContainers;
    
    /** The opaque container status data that was saved. */
    private Object containerStatus;
    
    /** The owner plot of the anchor item before the embed. */
    private Plot ownerPlot;
    
    /** Indicator used to know how to handle the move. */
    private boolean targetIsGroup;
    
    /** The Group command for creating groups. */
    private GroupCommand groupCommand = null;
    
    /** Saved element that was moved, used for undo. */
    private PlotItem movedItem = null;
    
    /** Temporary variables to save Group location for undo/redo purposes. */
    private double savedX;
    private double savedY;
    
    /** Width and height added to the Group when it was moved into the embeddable bounds. */
    private int savedDx;
    private int savedDy;
    
    /**
     * Constructs an embed command.
     * 
     * @param editPane the edit pane containing the elements to embed
     */
    public MoveCommand(PlotEditPane editPane) {
        // This instance carries no lists, anchor or target and acts only as the factory used by
        // create().
        this(editPane, null, null, null, null);
    }
    
    /**
     * Constructs an embed command.
     * 
     * @param editPane the edit pane that is enabling this command
     * @param elements the full list of plot items
     * @param selected the selected plot items
     * @param anchor the anchor plot item
     * @param target the target plot item
     */
    public MoveCommand(PlotEditPane editPane, List<PlotItem> elements, 
            List<PlotItem> selected, PlotItem anchor, PlotItem target) {
        this.editPane = editPane;
        this.target = target;
        // Fixed at construction: it decides which branch both execute and undo take, so both
        // always handle the target the same way.
        this.targetIsGroup = (target != null && target.getElement() instanceof Group);
        
        this.elements = elements;
        if (elements != null) {
            // Snapshot of all plot items in order; undo rebuilds the plot and live list from it in
            // either branch.
            originalElements = new ArrayList<PlotItem>();
            originalElements.addAll(elements);
        }

        if (selected != null) {
            this.selected = new ArrayList<PlotItem>();
            this.selected.addAll(selected);
        }
        
        this.anchor = anchor;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Command create(List<PlotItem> elements, List<PlotItem> selected, 
            PlotItem anchor, Object data) {
        // The command built here has no target, and execute dereferences target on its first line.
        // A command can only run if it was built with the five-argument constructor and a target.
        return new MoveCommand(editPane, elements, selected, anchor, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
	public String getCategory() {
		return Messages.getString("tool.button.category.edit");
	}
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getDescription() {
    	return Messages.getString("command.edit.embed");
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Object getAdditionalData(List<PlotItem> elements, List<PlotItem> selected, 
            PlotItem anchor) {
        return null;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canExecute(List<PlotItem> elements, List<PlotItem> selected, 
            PlotItem anchor) {
        // Unlike copy and delete, an empty selection still enables this command; only a null
        // selection or anchor disables it.
        if ((selected == null) || (anchor == null)) {
            // Do not enable
            return false;
        }
        
        return true;
    }
    
    /**
     * Embeds the selected elements into the target.
     */
    @Override
    public void execute() {
        // Save container status
        containerStatus = ((ContainerElement) target.getElement()).getContainerStatus();
        
        // Save the owner plot prior to move
        ownerPlot = anchor.getElement().getOwnerPlot();
        
        // Target is a group: embed each selected element directly
        if (this.targetIsGroup) {
            // Both the mirror and the main element of the target receive each embed, so both must
            // implement ContainerElement.
            ContainerElement containerFB = (ContainerElement) target.getMirrorElement();
            ContainerElement container = (ContainerElement) target.getElement();
            previousContainers = new ArrayList<ContainerElement>();
            for (PlotItem moveItem: selected) {
                // Record each item's own container (null at top level) for undo
                previousContainers.add(moveItem.getElement().isEmbeddedElement()
                        ? moveItem.getElement().getContainer() : null);
                // Remove the element from the edit pane
                if (moveItem.getElement().isEmbeddedElement()) {
                    // previousContainer holds the container of the item being moved.
                    previousContainer = moveItem.getElement().getContainer();
                    previousContainer.removeEmbeddedElement(moveItem.getElement());
                    previousContainer.onUpdateEmbeddedElements();
                }
                // Each item leaves both the plot model and the live list before it is embedded, so
                // it is never listed at top level and inside the target at once.
                moveItem.getElement().setOwnerPlot(null);
                moveItem.getMirrorElement().setOwnerPlot(null);
                editPane.getPlot().getElements().remove(moveItem.getElement());
                elements.remove(moveItem);
                
                // Perform the embed using both container elements of the target
                containerFB.embedElement(moveItem.getElement());
                container.embedElement(moveItem.getElement());
                containerFB.onUpdateEmbeddedElements();
                container.onUpdateEmbeddedElements();
            }
            editPane.refreshElements();
            
            // Final layout of the edit pane
            editPane.relayout((BaseElement) container);
        } else {
            // Embed the selection as a single group
            Group group = new Group();
            
            // Currently there is one element selected, and it is a Group
            if (selected.size() == 1 && this.anchor.getMirrorElement() instanceof Group) {
                // A lone selected Group is moved as it is, without a GroupCommand. The test looks
                // at the mirror element, but the cast uses the main element. groupCommand stays
                // null here, and undo skips it.
                group = (Group) anchor.getElement();
                this.movedItem = this.anchor;
            } else {                
                // Form the Group via the groupCommand object
                groupCommand = new GroupCommand(editPane, elements, selected, anchor);
                groupCommand.setUndoManager(getUndoManager());
                groupCommand.execute();
    
                this.movedItem = editPane.getFocusItem();
                group = (Group) this.movedItem.getElement();
            }
            
            // Remove the element from the edit pane
            if (movedItem.getElement().isEmbeddedElement()) {
                previousContainer = movedItem.getElement().getContainer();
                previousContainer.removeEmbeddedElement(movedItem.getElement());
                previousContainer.onUpdateEmbeddedElements();
            }
            movedItem.getElement().setOwnerPlot(null);
            movedItem.getMirrorElement().setOwnerPlot(null);
            editPane.getPlot().getElements().remove(movedItem.getElement());
            elements.remove(movedItem);
            editPane.refreshElements();
            
            // Perform the embed using both container elements of the target
            ContainerElement containerFB = (ContainerElement) target.getMirrorElement();
            ContainerElement container = (ContainerElement) target.getElement();
            
            savedDx = 0;
            savedDy = 0;
            
            // Moves the group's origin to the embeddable bounds and widens it by the shift. With x
            // = 120 and bounds.x = 100, dx = 20, so the group starts at 100 and grows by 20,
            // keeping its right edge where it was.
            if (container.canStartEmbeddingAnywhere()) {
                // Make sure it's fully within bounds
                Rectangle bounds = container.getEmbeddableBounds(
                        movedItem.getX(), movedItem.getY());
                int dx = movedItem.getX() - bounds.x;
                int dy = movedItem.getY() - bounds.y;
                
                group.setX(bounds.x);
                group.setY(bounds.y);
                group.setWidth(group.getWidth() + dx);
                group.setHeight(group.getHeight() + dy);
                savedDx = dx;
                savedDy = dy;
            }
            
            // Save group location
            savedX = group.getX();
            // Recorded after any clamping; undo moves the element back to these coordinates.
            savedY = group.getY();
            
            // Perform actual embed
            containerFB.embedElement(group);
            container.embedElement(group);
            containerFB.onUpdateEmbeddedElements();
            container.onUpdateEmbeddedElements();
            
            // Final layout of the edit pane
            editPane.relayout((BaseElement) container);
        }
        
        // Undo records are added only while enabled.
        if (isEnabled()) {
            getUndoManager().addEvent(new CommandHolder(this));
            getUndoManager().addEvent(new TreeSpacer());
            getUndoManager().addEvent(new TreeLeaf());
        }
    }
    
    /**
     * Restores the previous selection in the plot.
     */
    @Override
    public void undo() {
        // Restore the container status
        ((ContainerElement) target.getElement()).setContainerStatus(containerStatus);
        
        // The container status was restored above, before any element was removed, matching the
        // order in which execute saved it.
        if (targetIsGroup) {
            // Undo the embed - restore the selection
            ContainerElement container = ((ContainerElement) target.getElement());
            
            for (PlotItem deSelect : selected) {
                // Remove embed of the element
                container.removeEmbeddedElement(deSelect.getElement());
                // The mirror element's container link is cleared here directly.
                deSelect.getMirrorElement().setContainer(null);
            }
            container.onUpdateEmbeddedElements();
            container.clearUselessEmbeddedElements();
    
            // Final layout of the edit pane
            editPane.relayout((BaseElement) container);
            
            // Restore element to its owner plot and the original container (may have been null)
            for (int i = 0; i < selected.size(); i++) {
                PlotItem reSelect = selected.get(i);
                ContainerElement previous = previousContainers.get(i);
                reSelect.getElement().setOwnerPlot(ownerPlot);
                reSelect.getMirrorElement().setOwnerPlot(ownerPlot);
                // A null recorded container means the item was at top level, so it only gets
                // its owner plot back.
                if (previous != null) {
                    previous.embedElement(reSelect.getElement());
                    previous.onUpdateEmbeddedElements();
                }
            }
        }
        else {
            // Undo the embed - restore the selection
            ContainerElement container = ((ContainerElement) target.getElement());
            container.removeEmbeddedElement(movedItem.getElement());
            container.onUpdateEmbeddedElements();
            container.clearUselessEmbeddedElements();
            movedItem.getMirrorElement().setContainer(null);
    
            // Final layout of the edit pane
            editPane.relayout((BaseElement) container);
            
            // Restore element to its owner plot and the original container (may have been null)
            movedItem.getElement().setOwnerPlot(ownerPlot);
            movedItem.getMirrorElement().setOwnerPlot(ownerPlot);
            if (previousContainer != null) {
                previousContainer.embedElement(movedItem.getElement());
                previousContainer.onUpdateEmbeddedElements();
            }
    
            // Restore group location
            movedItem.getElement().moveX(savedX);
            movedItem.getElement().moveY(savedY);
            movedItem.getMirrorElement().moveX(savedX);
            movedItem.getMirrorElement().moveY(savedY);
            
            // Restore group origin and size from before the clamping, which did not move its members
            Group group = (Group) movedItem.getElement();
            group.setX(group.getX() + savedDx);
            group.setY(group.getY() + savedDy);
            group.setWidth(group.getWidth() - savedDx);
            group.setHeight(group.getHeight() - savedDy);
                   
            // Undo the group portion of the embed
            if (groupCommand != null) {
                // The grouping is undone last, after the group element has left the target and has
                // its owner plot back.
                groupCommand.undo();
            }
        }
        
        // Clear the elements and restore the backup, notifying each restored elements...
        editPane.getPlot().getElements().clear();
        // The plot list is rebuilt from the snapshot in both branches, so the order is the one at
        // construction.
        for (PlotItem item : originalElements) {
            item.getElement().setOwnerPlot(editPane.getPlot());
            item.getMirrorElement().setOwnerPlot(editPane.getPlot());
            editPane.getPlot().getElements().add(item.getElement());
        }
        
        elements.clear();
        elements.addAll(originalElements);
        
        // Re-select each of the restored elements
        for (PlotItem select : selected) {
            // Embedded items are selected by element, top-level ones by plot item.
            if (select.isEmbedded()) {
            	editPane.selectElement(select.getElement());
            }
            else {
            	editPane.select(select);
            }
        }

        // Take care of the focus element
        if (anchor != null) {
            if (anchor.isEmbedded()) {
            	editPane.selectElement(anchor.getElement());
            }
            else {
            	editPane.select(anchor);
            }
        }
        
        if (isEnabled()) {
            getUndoManager().addEvent(new CommandHolder(this));
            getUndoManager().addEvent(new TreeSpacer());
            getUndoManager().addEvent(new TreeLeaf());
        }
    }
}
