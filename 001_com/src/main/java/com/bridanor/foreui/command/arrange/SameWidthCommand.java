/*
 * Gives every selected item the width of the target item's model. Clones are resized, and a new
 * command holds the items, the original clones and the resized clones, or null when no width
 * differs. Applicability is the inherited rule of two or more items with a target item, and
 * movability is not checked.
 */
package com.bridanor.foreui.command.arrange;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseCommand for setting same width for selected elements
 * 
 */
public class SameWidthCommand extends ArrangeCommand {

    public SameWidthCommand(){
        this(new ArrayList(), new ArrayList(), new ArrayList());
    }

    public SameWidthCommand(List<PlotItem> plotItems, List<BaseElement> originalElementList,
                             List<BaseElement> targetElementList){
        super(plotItems, originalElementList, targetElementList);
    }

    @Override
    public Command createCommand(List<PlotItem> sourceList, List<PlotItem> targetList, PlotItem targetPlotItem, Object refPoint){
        // Repeating the inherited check makes the method return null for fewer than two targets or
        // a missing target item.
        if (isApplicable(sourceList, targetList, targetPlotItem)){
            boolean isChanged = false;
            // The reference comes from the target item's model. With a width of 120, items already
            // 120 wide keep their size.
            double width = targetPlotItem.getModel().getWidth();
            List<PlotItem> plotItemList = new ArrayList();
            plotItemList.addAll(targetList);
            List<BaseElement> originalElementList = new ArrayList();
            List<BaseElement> targetElementList = new ArrayList();

            try{
                for (PlotItem plotItem : targetList){
                    originalElementList.add((BaseElement)plotItem.getElement().clone());
                   //make new object
                    BaseElement targetElement = (BaseElement)plotItem.getElement().clone();
                    // Widths are compared exactly as doubles, and only a differing width marks the
                    // command as changed.
                    if (targetElement.getWidth() != width){
                          targetElement.changeWidth(width);
                          isChanged = true;
                    }
                    targetElementList.add(targetElement);
                }
            }catch(Exception ex){
                // An exception is logged, so a returned command then covers only the items
                // processed before it.
                log.error(ex.getMessage(), ex);
            }
            if (isChanged){
                return new SameWidthCommand(plotItemList, originalElementList, targetElementList);
            }else{
                return null;
            }
        }else{
            return null;
        }
    }

    @Override
    public String getDescription(){
        return resourceBundle.getString("command.arrange.same.width");
    }
}
