/*
 * Spreads three or more items across their current horizontal bounds so the gaps between
 * neighbours are equal. The leftmost and rightmost extents stay as they are. createCommand
 * measures the free width, sorts a copy of the items by x and places clones left to right. It
 * returns a command whose item list is in that sorted order, matching its two element lists, or
 * null when no clone moves. Any immovable item makes the command unavailable.
 */
package com.bridanor.foreui.command.arrange;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * BaseCommand for dis-tribute the gap by equal principle according to elements left x value(dis-tribute horizontally)
 * 
 */
public class DistributeHorizontallyCommand extends ArrangeCommand {

   /**
    * Orders items by ascending element x. Equal x returns 0, so the stable Collections.sort keeps
    * such items in their input order.
    */
   private static final Comparator<PlotItem> xComparator  = new Comparator<PlotItem>(){
        @Override
        public int compare(PlotItem o1, PlotItem o2){
             double value1 = o1.getElement().getX();
             double value2 = o2.getElement().getX();
             if (value1 > value2){
                 return 1;
             }else if (value1 == value2){
                 return 0;
             }else{
                 return -1;
             }
        }
   };

    public DistributeHorizontallyCommand(){
        this(new ArrayList(), new ArrayList(), new ArrayList());
    }

    public DistributeHorizontallyCommand(List<PlotItem> plotItems, List<BaseElement> originalElementList,
                                         List<BaseElement> targetElementList){
        super(plotItems, originalElementList, targetElementList);
    }

    @Override
    public Command createCommand(List<PlotItem> sourceList, List<PlotItem> targetList, PlotItem targetPlotItem, Object refPoint){
        boolean isChanged = false;
        Rectangle2D bounds = this.getBounds(targetList);
        // Free width is the bounds width minus every item's width. Elements at x=0,15,50, each 10
        // wide, give bounds width 60 and free width 30.
        double freeWidth = bounds.getWidth();
        for (PlotItem plotItem : targetList){
             freeWidth = freeWidth - plotItem.getModel().getWidth();
        }
        // The gaps number one fewer than the items; the example gives 30/2 = 15.
        double gap = freeWidth/(targetList.size() - 1);

        List<PlotItem> plotItemList = new ArrayList();
        plotItemList.addAll(targetList);
        List<BaseElement> originalElementList = new ArrayList();
        List<BaseElement> targetElementList = new ArrayList();

        List<PlotItem> xList = new ArrayList();
        xList.addAll(targetList);
        // The sort works on a copy, so targetList keeps its order; the sorted order decides which
        // slot each item gets.
        Collections.sort(xList, xComparator);

        try{
            // Placement starts at the left bound, so the leftmost item keeps its x.
            double axisValue = bounds.getX();
            for (PlotItem plotItem : xList){
                originalElementList.add((BaseElement)plotItem.getElement().clone());
               //make new object
                BaseElement targetElement = (BaseElement)plotItem.getElement().clone();

                if (!targetElement.canNotMove()){
                    // With the example, the positions come out as 0, 25 and 50. Only the middle
                    // item moves, from 15 to 25.
                    if (targetElement.getX() != axisValue){
                         targetElement.moveX(axisValue);
                         isChanged = true;
                    }
                    // The running position advances only for movable items, so an immovable one
                    // takes no slot.
                    axisValue = axisValue + targetElement.getWidth() + gap;
                }
                targetElementList.add(targetElement);
            }
        }catch(Exception ex){
            log.error(ex.getMessage(), ex);
        }
        if (isChanged){
            // The sorted list is stored, so items line up index by index with the original and
            // target element lists.
            return new DistributeHorizontallyCommand(xList, originalElementList, targetElementList);
        }else{
            return null;
        }
    }

    @Override
    public String getDescription(){
        return resourceBundle.getString("command.arrange.space.across");
    }

    @Override
    public boolean isApplicable(List<PlotItem> sourceList, List<PlotItem> targetList, PlotItem targetPlotItem){
        // At least three items are needed, since with two nothing lies between them to space out.
        if (targetList != null && targetList.size() > 2 && targetPlotItem != null){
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
