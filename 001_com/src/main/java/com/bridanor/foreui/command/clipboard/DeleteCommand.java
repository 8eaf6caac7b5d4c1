package com.bridanor.foreui.command.clipboard;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.EditableMarker;
import com.bridanor.foreui.command.ToolMarker;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.Selector;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.PlotAreaHolder;
import com.bridanor.foreui.event.TreeBranch;
import com.bridanor.foreui.event.TreeLeaf;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.widget.forms.AppSettings;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.CommandFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Command which deletes the selected elements.
 */
public class DeleteCommand extends AbstractCommand implements CommandFactory, EditableMarker, ToolMarker {
    
    /** The edit pane over which the selection should be deleted. */
    private PlotEditPane editPane;
    
    /** The live list of plot items. */
    private List<PlotItem> elements;
    
    /** The plot items that will be deleted. */
    private List<PlotItem> selected;

    /** The full list of plot items before deletion. */
    private List<PlotItem> originalElements;
    
    /** The plot item that has input focus. */
    private PlotItem focusElement;
    
    /** The container element that is being edited. Non-null = in-place. */
    private ContainerElement container;
    
    /** The opaque container status data that was saved. */
    private Object containerStatus;

    /**
     * List containing the behavior entities saved before deletion,
     * used only if the setting for the edit.behavior.goes.with.element is true; 
     */
    private List<BaseEntity> savedBehaviors;   
    
    /** Indicates if the behavior should follow the element when it is deleted. */
    private boolean goesWithElement;

    /**
     * Constructs a delete command.
     * 
     * @param editPane the edit pane where the selection is
     */
    public DeleteCommand(PlotEditPane editPane) {
        // With no lists or focus item, this instance cannot execute on its own; create() builds
        // the working command and reuses this edit pane.
        this(editPane, null, null, null);
    }
    
    /**
     * Constructs a delete command.
     * 
     * @param editPane the edit pane that is enabling this command
     * @param elements the full list of plot items
     * @param selected the selected plot items
     * @param focusElement the plot item that has input focus
     */
    public DeleteCommand(PlotEditPane editPane, List<PlotItem> elements, 
            List<PlotItem> selected, PlotItem focusElement) {
        this.editPane = editPane;
        this.elements = elements;
        if (elements != null) {
            // Snapshot of every plot item in its current order, so undo can rebuild the full list
            // after execute has removed items from the live one.
            originalElements = new ArrayList<PlotItem>();
            originalElements.addAll(elements);
        }

        if (selected != null) {
            // The selection is copied so later changes to the caller's list do not change what
            // gets deleted here or reselected on undo.
            this.selected = new ArrayList<PlotItem>();
            this.selected.addAll(selected);
        }
        
        // Save out all of the behavior entities if the setting
        // edit.behavior.goes.with.element is set to true
        goesWithElement = AppSettings
                .getBooleanSetting("edit.behavior.goes.with.element");
        // Behaviors are captured when the command is built, not when it runs, and undo puts back
        // exactly this list. With no edit pane, plot or behavior root, savedBehaviors stays null
        // and undo leaves behaviors alone.
        if (goesWithElement && editPane != null 
                && editPane.getPlot() != null 
                && editPane.getPlot().getBehaviorRoot() != null) {
            savedBehaviors = new ArrayList<BaseEntity>();
            // Only entity references go into the new list; the list is new, the entities are the
            // ones held by the root.
            savedBehaviors.addAll(editPane.getPlot().getBehaviorRoot().getChildEntities());
        }
        
        this.focusElement = focusElement;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Command create(List<PlotItem> elements, List<PlotItem> selected, 
            PlotItem focusElement, Object data) {
        // The new command pairs this factory's edit pane with the lists of the current selection.
        return new DeleteCommand(editPane, elements, selected, focusElement);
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
    	return Messages.getString("command.edit.delete");
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Object getAdditionalData(List<PlotItem> elements, List<PlotItem> selected, 
            PlotItem focusElement) {
        return null;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canExecute(List<PlotItem> elements, List<PlotItem> selected, 
            PlotItem focusElement) {
        // Needs a non-empty selection and a focus item, since execute walks the selection and undo
        // reselects the focus item.
        if ((selected == null) || (selected.size() <= 0) || (focusElement == null)) {
            // Do not enable
            return false;
        }
        
        return true;
    }
    
    /**
     * Deletes the selected elements from the plot.
     */
    @Override
    public void execute() {
        // Remove each of the selected elements from the plot
        for (PlotItem item : selected) {
            // An embedded item is taken out of its container and the container is laid out again
            // before the element leaves the plot. If several embedded items are deleted, container
            // and containerStatus keep the values from the last one, and a non-null container
            // sends undo down the in-place branch.
            if (item.isEmbedded()) {
                BaseElement element = item.getElement();
                container = element.getContainer();
                // The status is read before removal so undo can restore it before re-embedding.
                containerStatus = container.getContainerStatus();
                container.removeEmbeddedElement(element);
                container.clearUselessEmbeddedElements();
                editPane.relayout((BaseElement) container);
                element.setOwnerPlot(null);
                editPane.getPlot().getElements().remove(element);
            }
            else {
                // Detach both elements of the item from the plot
                item.getElement().setOwnerPlot(null);
                // The mirror element is detached as well, but only the main element is held in the
                // plot's element list.
                item.getMirrorElement().setOwnerPlot(null);
                editPane.getPlot().getElements().remove(item.getElement());
            }
        }
        
        // If the setting for "edit.behavior.goes.with.element" is true,
        // need to remove all the behavior ids associated with these elements
        if (this.goesWithElement && editPane.getPlot().getBehaviorRoot() != null) {            
            // Loop through the child entities of the behavior root
            
            List<BaseEntity> root = editPane.getPlot().getBehaviorRoot().getChildEntities();
            // The behavior list is rebuilt from clones. Each clone loses the ids of the deleted
            // elements, and only clones that still hold ids are kept.
            List<BaseEntity> backup = new ArrayList<BaseEntity>();
            
            // Create a clone with all the elements removed
            try {
                for (int en = 0; en < root.size(); en++) {
                    // Every child entity is cast to Selector, so any other entity type stops this
                    // loop with a ClassCastException.
                    Selector cloned = (Selector) root.get(en);
                    Selector clason = (Selector) cloned.clone();
                                   
                    // Remove the selected element from the id list and if the id list
                    // still has elements in it - add it to the root
                    if (!cloned.isPageSelector()) {
                        for (PlotItem removeMe : selected) {
                            String relatedId = cloned.getRelatedId(
                                    removeMe.getElement());
                          
                            // Found the associated ID remove from cloned element
                            if (relatedId != null) {
                                clason.getIdList().remove(relatedId);
                            }
                        }
                    }
                    // If the size of the id list is larger than zero add to root
                    if (clason.getIdList().size() > 0) {
                        backup.add(clason);
                    }
                }
            } catch (CloneNotSupportedException ce) {
                // If a clone fails, the loop ends there, and the root below receives only the
                // entries built before the failure.
                log.error(ce.getMessage(), ce);
            }
            
            // Write the backup back to the behavior root
            editPane.getPlot().getBehaviorRoot().setChildEntities(backup);
            editPane.refreshBehaviors();
            MainApp.mainFrame.getToolPanels().getBehaviorPanel().refresh(editPane);
        }     
        // The live item list changes after the plot model and behaviors, so the refresh sees the
        // final state.
        elements.removeAll(selected);
        editPane.refreshElements();
        
        // Undo records are added only while enabled. The pane holder is recorded only when
        // behaviors follow their elements.
        if (isEnabled()) {
            getUndoManager().addEvent(new TreeBranch());
            getUndoManager().addEvent(new CommandHolder(this));
            if (goesWithElement) {
                getUndoManager().addEvent(new PlotAreaHolder(editPane));
            }
            getUndoManager().addEvent(new TreeSpacer());
            getUndoManager().addEvent(new TreeLeaf());
        }
    }
    
    /**
     * Restores the deleted elements in the plot.
     */
    @Override
    public void undo() {
        
        // Undo the delete
        if (container == null) {
            // Clear the elements and restore the backup, notifying each restored elements...
            editPane.getPlot().getElements().clear();
            // All original elements are put back, not just the deleted ones, so the plot order
            // matches the snapshot taken at construction.
            for (PlotItem item : originalElements) {
                item.getElement().setOwnerPlot(editPane.getPlot());
                item.getMirrorElement().setOwnerPlot(editPane.getPlot());
                editPane.getPlot().getElements().add(item.getElement());
            }            
            elements.clear();
            elements.addAll(originalElements);
            
            // Re-select each of the restored elements
            for (PlotItem item : selected) {
                editPane.select(item);
            }

            // Take care of the focus element
            if (focusElement != null) {
                editPane.select(focusElement);
            }
        }
        else {
            // Restore the elements in the container
            container.setContainerStatus(containerStatus);
            // In the in-place branch, the saved status goes back first; each element is then
            // re-embedded, followed by a relayout and selection.
            for (PlotItem item : selected) {
                container.embedElement(item.getElement());
                editPane.relayout((BaseElement) container);
                editPane.selectElement(item.getElement());
            }
        }
        
        // All elements were restored, so all behavior entities
        // can be restored from the saved list
        if (this.goesWithElement && this.savedBehaviors != null) {
            editPane.getPlot().getBehaviorRoot().setChildEntities(savedBehaviors);
            editPane.refreshBehaviors();
            MainApp.mainFrame.getToolPanels().getBehaviorPanel().refresh(editPane);
        }
        
        if (isEnabled()) {
            getUndoManager().addEvent(new TreeBranch());
            getUndoManager().addEvent(new CommandHolder(this));
            if (goesWithElement) {
                getUndoManager().addEvent(new PlotAreaHolder(editPane));
            }
            getUndoManager().addEvent(new TreeSpacer());
            getUndoManager().addEvent(new TreeLeaf());
        }
    }
}
