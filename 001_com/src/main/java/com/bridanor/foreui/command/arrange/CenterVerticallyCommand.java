/*
 * Moves the selected items up or down by one shared amount so their combined bounds sit centered
 * in the owner plot's height, keeping their spacing. createCommand shifts clones and returns a new
 * command holding the items, the original clones and the moved clones, or null when no clone
 * moves. isApplicable accepts one item or more but rejects an embedded target or any immovable
 * item.
 */
package com.bridanor.foreui.command.arrange;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * BaseCommand for align the target plotItems to center vertically
 * 
 */
public class CenterVerticallyCommand extends ArrangeCommand {

    public CenterVerticallyCommand(){
        this(new ArrayList(), new ArrayList(), new ArrayList());
    }

    public CenterVerticallyCommand(List<PlotItem> plotItems, List<BaseElement> originalElementList,
                                   List<BaseElement> targetElementList){
        super(plotItems, originalElementList, targetElementList);
    }

    @Override
    public Command createCommand(List<PlotItem> sourceList, List<PlotItem> targetList, PlotItem targetPlotItem, Object refPoint){
        boolean isChanged = false;
        // The reference height is that of the plot owning the target item.
        int height = targetPlotItem.getElement().getOwnerPlot().getHeight();
        Rectangle2D bounds = this.getBounds(targetList);
        // Shift = (plot height - bounds height)/2 - bounds y; a plot height of 600 with bounds
        // y=50 and height=100 gives 200, moving the top edge to 250.
        double topY = (height - bounds.getHeight())/2 - bounds.getY();

        List<PlotItem> plotItemList = new ArrayList();
        plotItemList.addAll(targetList);
        List<BaseElement> originalElementList = new ArrayList();
        List<BaseElement> targetElementList = new ArrayList();
        try{
            for (PlotItem plotItem : targetList){
                // Both clones are taken from the live element: one keeps the prior state, and the
                // other receives the move.
                originalElementList.add((BaseElement)plotItem.getElement().clone());
               //make new object
                BaseElement targetElement = (BaseElement)plotItem.getElement().clone();
                // Immovable clones are kept unchanged, so the lists stay parallel with the item
                // list.
                if (!targetElement.canNotMove()){
                     // A zero shift means the group is already centered vertically, and no change
                     // is recorded.
                     if (topY != 0){
                          targetElement.moveY(targetElement.getY() + topY);
                          isChanged = true;
                     }
                }
                targetElementList.add(targetElement);
            }
        }catch(Exception ex){
            log.error(ex.getMessage(), ex);
        }
        if (isChanged){
            return new CenterVerticallyCommand(plotItemList, originalElementList, targetElementList);
        }else{
            return null;
        }
    }

    @Override
    public String getDescription(){
        return resourceBundle.getString("command.arrange.center.vertical");
    }

    @Override
    public boolean isApplicable(List<PlotItem> sourceList, List<PlotItem> targetList, PlotItem targetPlotItem){
        // One item suffices. An embedded target or any immovable item makes the command
        // unavailable.
        if (targetList != null && targetList.size() > 0  && targetPlotItem != null && !targetPlotItem.getElement().isEmbeddedElement()){
            for (PlotItem plotItem : targetList){
                if (plotItem.getElement().canNotMove()){
                     return false;
                }
            }
            return true;
        }else{
            return false;
        }
    }
}
