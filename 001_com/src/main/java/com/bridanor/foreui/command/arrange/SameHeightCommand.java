/*
 * Gives every selected item the height of the target item's model. Clones of the elements are
 * resized, and a new command holds the items, the original clones and the resized clones, or null
 * when no height differs. Applicability is the inherited rule of two or more items with a target
 * item, with no check for movability.
 */
package com.bridanor.foreui.command.arrange;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseCommand for setting same height for selected elements
 * 
 */
public class SameHeightCommand extends ArrangeCommand {

    public SameHeightCommand(){
        this(new ArrayList(), new ArrayList(), new ArrayList());
    }

    public SameHeightCommand(List<PlotItem> plotItems, List<BaseElement> originalElementList,
                             List<BaseElement> targetElementList){
        super(plotItems, originalElementList, targetElementList);
    }

    @Override
    public Command createCommand(List<PlotItem> sourceList, List<PlotItem> targetList, PlotItem targetPlotItem, Object refPoint){
        // The inherited applicability check is repeated, so a call with fewer than two targets or
        // no target item returns null.
        if (isApplicable(sourceList, targetList, targetPlotItem)){
            boolean isChanged = false;
            // The reference comes from the target item's model. With a height of 40, items already
            // 40 high are copied unchanged.
            double height = targetPlotItem.getModel().getHeight();
            List<PlotItem> plotItemList = new ArrayList();
            plotItemList.addAll(targetList);
            List<BaseElement> originalElementList = new ArrayList();
            List<BaseElement> targetElementList = new ArrayList();

            try{
                for (PlotItem plotItem : targetList){
                    originalElementList.add((BaseElement)plotItem.getElement().clone());
                   //make new object
                    BaseElement targetElement = (BaseElement)plotItem.getElement().clone();
                    // Heights are compared as exact doubles, so a tiny difference still counts as
                    // a change.
                    if (targetElement.getHeight() != height){
                          targetElement.changeHeight(height);
                          isChanged = true;
                    }
                    targetElementList.add(targetElement);
                }
            }catch(Exception ex){
                // An exception is logged, and any command then covers only the items handled
                // before it.
                log.error(ex.getMessage(), ex);
            }
            if (isChanged){
                return new SameHeightCommand(plotItemList, originalElementList, targetElementList);
            }else{
                return null;
            }
        }else{
            return null;
        }
    }

    @Override
    public String getDescription(){
        return resourceBundle.getString("command.arrange.same.height");
    }
}
