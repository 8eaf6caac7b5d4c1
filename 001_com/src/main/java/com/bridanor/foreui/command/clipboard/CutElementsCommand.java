/*
 * Cuts the selected plot items. Execute puts them in the shared ElementClipboard, takes each
 * element out of its container or out of the plot's element list, removes behavior selector ids
 * tied to the cut elements when that setting is on, and pushes undo markers. The constructor
 * records the full item list and the cut items, and, with linked behaviors, the behavior root's
 * children, so that undo can put them back. Undo also restores whatever the clipboard held before
 * execute. An instance built with the one-argument constructor acts as a factory, and its
 * createCommand builds the working command from the current selection.
 */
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
import com.bridanor.foreui.event.PlotAreaHolder;
import com.bridanor.foreui.event.TreeBranch;
import com.bridanor.foreui.event.TreeLeaf;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.clipboard.ElementClipboard;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.CommandFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Removes the elements in selection from the plot area.
 * The elements are copied to ElementClipboard.
 * If the setting "edit.behavior.goes.with.element" is on and the plot has a behavior root then
 * the behaviors related to the elements are also removed from the plot.
 */
public class CutElementsCommand extends AbstractCommand implements CommandFactory,EditableMarker,ToolMarker {
    private PlotEditPane plotArea;
    private List<PlotItem> targetList;
    /**
     * Copy of the full item list taken at construction. Undo rebuilds both the plot's element list
     * and targetList from it, in this order.
     */
    private List<PlotItem> originalElements;
    /**
     * Own copy of the selection, so later changes to the caller's list do not change what is cut
     * or restored.
     */
    private List<PlotItem> cutItems;
    private PlotItem anchorItem;
    /**
     * Clipboard plot and contents from before execute, which undo hands back to the clipboard.
     */
    private PlotEditPane savedPlot;
    private List<PlotItem> savedItems;
    /**
     * Container of the last embedded element cut. It stays null when only top-level items are cut,
     * and that null is what undo uses to choose its restore path.
     */
    private ContainerElement container;
    /**
     * Status read from the container just before the removal and passed back to setContainerStatus
     * on undo.
     */
    private Object containerStatus;
    /**
     * The behavior root's child list as it was at construction, set back whole by undo.
     */
    private List<BaseEntity> originalBehaviors;
    /**
     * Read from settings once, at construction, and used by both execute and undo.
     */
    private boolean behaviorLinked;

    /**
     * Leaves both lists null, so execute and undo need an instance built through createCommand.
     */
    public CutElementsCommand(PlotEditPane plotArea){
        this(plotArea,null,null,null);
    }

    public CutElementsCommand(PlotEditPane plotArea,List<PlotItem> allPlotItems,List<PlotItem> cutItems,PlotItem anchorItem) {
        this.plotArea = plotArea;
        this.targetList = allPlotItems;
        // Copies the list rather than keeping it, because targetList is the same list object and
        // execute and undo both edit it.
        if(allPlotItems!=null) {
            this.originalElements = new ArrayList<>();
            this.originalElements.addAll(allPlotItems);
        }
        if(cutItems!=null) {
            this.cutItems = new ArrayList<>();
            this.cutItems.addAll(cutItems);
        }
        this.behaviorLinked = SettingsDialog.getBooleanSetting("edit.behavior.goes.with.element");
        // The snapshot is taken only when the setting is on and the plot has a behavior root.
        // Otherwise originalBehaviors stays null and undo skips the behavior restore.
        if(behaviorLinked==true && plotArea!=null && plotArea.getPlot()!=null && plotArea.getPlot().getBehaviorRoot()!=null){
            this.originalBehaviors = new ArrayList<>();
            List<BaseEntity> selectors = plotArea.getPlot().getBehaviorRoot().getChildEntities();
            this.originalBehaviors.addAll(selectors);
        }
        this.anchorItem = anchorItem;
    }

    //CommandFactory: ---------------------------------------------------------

    @Override
    public Command createCommand(List<PlotItem> allPlotItems,List<PlotItem> selectedItems,PlotItem clickedItem,Object param) {
        // Passes this factory's plotArea with the current lists. The clicked item becomes the
        // anchor that undo selects last.
        return new CutElementsCommand(plotArea,allPlotItems,selectedItems,clickedItem);
    }

    @Override
    public String getCategory(){
        return resourceBundle.getString("tool.button.category.edit");
    }

    @Override
    public String getDescription(){
        return resourceBundle.getString("command.edit.cut");
    }

    @Override
    public Object getValue(List<PlotItem> allPlotItems,List<PlotItem> selectedItems,PlotItem clickedItem) {
        // Cut has no value to show, so null.
        return null;
    }

    @Override
    public boolean isEnabled(List<PlotItem> allPlotItems,List<PlotItem> selectedItems,PlotItem clickedItem){
        // Needs a non-empty selection and a clicked item. For example, two selected items with no
        // clicked item gives false.
        if(selectedItems!=null && selectedItems.size()>0 && clickedItem!=null){
            return true;
        }
        else{
            return false;
        }
    }

    // Command:------------------------------------------------------
    @Override
    public void execute() {
        // Reads the clipboard's previous plot and elements before setContents overwrites them, so
        // that undo can restore them.
        ElementClipboard clipboard = ElementClipboard.getInstance();
        this.savedPlot = clipboard.getPlotArea();
        this.savedItems = clipboard.getElements();
        clipboard.setContents(plotArea,cutItems);
        for(PlotItem item : cutItems){
            // Embedded elements are taken out of their container and the container is reported as
            // clicked. Top-level elements are only removed from the plot's element list.
            if(item.isEmbedded()){
                BaseElement element = item.getElement();
                container = element.getContainer();
                containerStatus = container.getContainerStatus();
                container.removeEmbeddedElement(element);
                container.clearUselessEmbeddedElements();
                plotArea.notifyElementClicked((BaseElement)container);
                // The owner is cleared before the element is dropped from the plot's list.
                element.setOwnerPlot(null);
                plotArea.getPlot().getElements().remove(element);
            }
            else{
                plotArea.getPlot().getElements().remove(item.getElement());
            }

        }
        // Removal works on clones that are collected into a new list, and that new list replaces
        // the children. originalBehaviors is a separate list, which undo sets back.
        if(behaviorLinked==true && plotArea.getPlot().getBehaviorRoot()!=null){
            List<BaseEntity> selectors = plotArea.getPlot().getBehaviorRoot().getChildEntities();
            List<BaseEntity> pageSelectors = new ArrayList<>();
            try{
                for(int i=0;i<selectors.size();i++){
                    Selector selector = (Selector)selectors.get(i);
                    Selector pageSelector = (Selector)selector.clone();

                    // Page selectors keep all their ids. Any other selector loses the id that
                    // getRelatedId reports for each cut element.
                    if(!selector.isPageSelector()){
                        for(PlotItem item : cutItems){
                            String id = selector.getRelatedId(item.getElement());
                            if(id!=null){
                                pageSelector.getIdList().remove(id);
                            }
                        }
                    }
                    // A selector left with no ids is not kept. For example, a selector that named
                    // only one cut element ends with an empty list and is dropped.
                    if(pageSelector.getIdList().size()>0){
                        pageSelectors.add(pageSelector);
                    }
                }
            }
            catch (CloneNotSupportedException e){
                log.error(e.getMessage(),e);
            }
            plotArea.getPlot().getBehaviorRoot().setChildEntities(pageSelectors);
            plotArea.updatePlot();
            MainApp.mainFrame.getPlotPanel().getPlotController().refresh(plotArea);
        }
        // targetList is the caller's item list, so the cut items leave that list too.
        this.targetList.removeAll(cutItems);
        this.plotArea.clearSelection();
        // Markers are pushed only when isEnabled() is true. The PlotAreaHolder entry is added only
        // when behaviors are linked.
        if(isEnabled()) {
            getUndoManager().addCommand(new TreeBranch());
            getUndoManager().addCommand(new CommandHolder(this));
            if(behaviorLinked) {
                getUndoManager().addCommand(new PlotAreaHolder(plotArea));
            }
            getUndoManager().addCommand(new TreeSpacer());
            getUndoManager().addCommand(new TreeLeaf());
        }
    }

    @Override
    public void undo() {
        ElementClipboard.getInstance().setContents(savedPlot,savedItems);
        // A null container means no embedded item was cut. The element list and targetList are
        // rebuilt from the snapshot in their original order, and then the cut items and the anchor
        // are selected again.
        if(container==null){
            plotArea.getPlot().getElements().clear();
            for(PlotItem item : originalElements){
                plotArea.getPlot().getElements().add(item.getElement());
            }
            this.targetList.clear();
            this.targetList.addAll(originalElements);
            for(PlotItem item:cutItems){
                this.plotArea.selectElement(item);
            }
            this.plotArea.selectElement(anchorItem);
        }
        else{
            // Otherwise the container gets its saved status back, and each cut element is embedded
            // again and selected inside it.
            container.setContainerStatus(containerStatus);
            for(PlotItem item : cutItems){
                container.embedElement(item.getElement());
                plotArea.notifyElementClicked((BaseElement)container);
                plotArea.selectEmbeddedElement(item.getElement());
            }
        }
        // Behaviors are restored only if the constructor took a snapshot.
        if(behaviorLinked==true && originalBehaviors!=null){
            plotArea.getPlot().getBehaviorRoot().setChildEntities(originalBehaviors);
            plotArea.updatePlot();
            MainApp.mainFrame.getPlotPanel().getPlotController().refresh(plotArea);
        }

        // Pushes the same marker sequence as execute.
        if(isEnabled()){
            getUndoManager().addCommand(new TreeBranch());
            getUndoManager().addCommand(new CommandHolder(this));
            if(behaviorLinked){
                getUndoManager().addCommand(new PlotAreaHolder(plotArea));
            }
            getUndoManager().addCommand(new TreeSpacer());
            getUndoManager().addCommand(new TreeLeaf());
        }
    }
}
