/*
 * Inserts plot items that were built beforehand into the plot and makes them the selection, and
 * can also append behavior entities to the behavior root. Undo takes the items out again and
 * brings back the earlier selection and anchor. The caller's allPlotItems list is kept by
 * reference and edited in both directions, so it stays in step with the plot's element list.
 */
package com.bridanor.foreui.command.clipboard;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.ToolMarker;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.PlotAreaHolder;
import com.bridanor.foreui.event.TreeBranch;
import com.bridanor.foreui.event.TreeLeaf;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * Adds new elements to the plot
 * Note that it doesn't just create the elements inside, they must be created before this command.
 */
public class NewElementsCommand extends AbstractCommand implements ToolMarker {
    private PlotEditPane plotArea;
    /**
     * The caller's full item list, not a copy. Execute appends to it and undo removes from it.
     */
    private List<PlotItem> addedItems;
    /**
     * Selection from before the command, which undo selects again.
     */
    private List<PlotItem> removedItems;
    private PlotItem anchorItem;
    private List<PlotItem> newItems;
    private List<BaseEntity> newBehaviors;

    public NewElementsCommand(PlotEditPane plotArea,List<PlotItem> allPlotItems,List<PlotItem> selectedItems,PlotItem clickedItem,List<PlotItem> newItems,List<BaseEntity> newBehaviors) {
        this.plotArea = plotArea;
        this.addedItems = allPlotItems;
        this.removedItems = selectedItems;
        this.anchorItem = clickedItem;
        this.newItems = newItems;
        this.newBehaviors = newBehaviors;
    }

    // Command:------------------------------------------------------
    @Override
    public String getDescription(){
        return resourceBundle.getString("command.edit.new");
    }

    @Override
    public void execute() {
        // Clearing first leaves only the new items selected after the loop.
        plotArea.clearSelection();
        for(PlotItem newItem : newItems){
            // Both the element and its wrapper take the plot as owner before the element joins the
            // plot's list.
            newItem.getElement().setOwnerPlot(plotArea.getPlot());
            newItem.getWrapperElement().setOwnerPlot(plotArea.getPlot());
            plotArea.getPlot().getElements().add(newItem.getElement());
            this.addedItems.add(newItem);
            this.plotArea.selectElement(newItem);
        }
        // When newBehaviors is null, behaviors are left alone. Otherwise they are appended to the
        // behavior root's children and the plot and controller are refreshed.
        if(newBehaviors!=null){
            plotArea.getPlot().getBehaviorRoot().getChildEntities().addAll(newBehaviors);
            plotArea.updatePlot();
            MainApp.mainFrame.getPlotPanel().getPlotController().refresh(plotArea);
        }
        // Here the PlotAreaHolder marker is pushed last, after the leaf.
        if(isEnabled()){
            getUndoManager().addCommand(new TreeBranch());
            getUndoManager().addCommand(new CommandHolder(this));
            getUndoManager().addCommand(new TreeSpacer());
            getUndoManager().addCommand(new TreeLeaf());
            getUndoManager().addCommand(new PlotAreaHolder(plotArea));
        }
    }

    @Override
    public void undo() {
        // Reverses execute. Owners are cleared and the items are removed from both lists before
        // the old selection is restored.
        plotArea.clearSelection();
        for(PlotItem newItem : newItems){
            newItem.getElement().setOwnerPlot(null);
            newItem.getWrapperElement().setOwnerPlot(null);
            plotArea.getPlot().getElements().remove(newItem.getElement());
            addedItems.remove(newItem);
        }
        if(newBehaviors!=null){
            plotArea.getPlot().getBehaviorRoot().getChildEntities().removeAll(newBehaviors);
            plotArea.updatePlot();
            MainApp.mainFrame.getPlotPanel().getPlotController().refresh(plotArea);
        }
        for(PlotItem item:removedItems){
            this.plotArea.selectElement(item);
        }
        // The anchor may be null, and when present it is selected after the rest.
        if(anchorItem!=null){
            this.plotArea.selectElement(anchorItem);
        }
        if(isEnabled()){
            getUndoManager().addCommand(new TreeBranch());
            getUndoManager().addCommand(new CommandHolder(this));
            getUndoManager().addCommand(new TreeSpacer());
            getUndoManager().addCommand(new TreeLeaf());
            getUndoManager().addCommand(new PlotAreaHolder(plotArea));
        }
    }
}
