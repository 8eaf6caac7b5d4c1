/*
 * Spreads three or more items across their current vertical bounds so the gaps between neighbours
 * are equal. The top and bottom extents stay as they are. createCommand measures the free height,
 * sorts a copy of the items by y and places clones top to bottom. It returns a command whose item
 * list follows that sorted order, matching its two element lists, or null when no clone moves. Any
 * immovable item makes the command unavailable.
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
 * BaseCommand for dis-tribute the gap by equal principle according to elements top y value(dis-tribute vertically)
 * 
 */
public class DistributeVerticallyCommand extends ArrangeCommand {

   /**
    * Orders items by ascending element y. Ties return 0, so the stable sort keeps them in input
    * order.
    */
   private static final Comparator<PlotItem> yComparator  = new Comparator<PlotItem>(){
        @Override
        public int compare(PlotItem o1, PlotItem o2){
             double value1 = o1.getElement().getY();
             double value2 = o2.getElement().getY();
             if (value1 > value2){
                 return 1;
             }else if (value1 == value2){
                 return 0;
             }else{
                 return -1;
             }
        }
   };

    public DistributeVerticallyCommand(){
        this(new ArrayList(), new ArrayList(), new ArrayList());
    }

    public DistributeVerticallyCommand(List<PlotItem> plotItems, List<BaseElement> originalElementList,
                                       List<BaseElement> targetElementList){
        super(plotItems, originalElementList, targetElementList);
    }

    @Override
    public Command createCommand(List<PlotItem> sourceList, List<PlotItem> targetList, PlotItem targetPlotItem, Object refPoint){
        boolean isChanged = false;
        Rectangle2D bounds = this.getBounds(targetList);
        // Free height is the bounds height minus every item's height. Elements at y=0,20,40, each
        // 10 high, give bounds height 50 and free height 20.
        double freeHeight = bounds.getHeight();
        for (PlotItem plotItem : targetList){
             freeHeight = freeHeight - plotItem.getModel().getHeight();
        }
        // The gaps number one fewer than the items; the example gives 20/2 = 10.
        double gap = freeHeight/(targetList.size() - 1);

        List<PlotItem> plotItemList = new ArrayList();
        plotItemList.addAll(targetList);
        List<BaseElement> originalElementList = new ArrayList();
        List<BaseElement> targetElementList = new ArrayList();

        List<PlotItem> yList = new ArrayList();
        yList.addAll(targetList);
        // The sorted copy fixes the top-to-bottom order of the slots, and targetList itself is
        // left in its order.
        Collections.sort(yList, yComparator);

        try{
            // Placement starts at the top bound, so the topmost item keeps its y.
            double axisValue = bounds.getY();
            for (PlotItem plotItem : yList){
                originalElementList.add((BaseElement)plotItem.getElement().clone());
               //make new object
                BaseElement targetElement = (BaseElement)plotItem.getElement().clone();

                if (!targetElement.canNotMove()){
                    // With the example, the positions come out as 0, 20 and 40, so nothing moves
                    // and the command yields null.
                    if (targetElement.getY() != axisValue){
                         targetElement.moveY(axisValue);
                         isChanged = true;
                    }
                    // The position advances only past movable items; an immovable one gets no
                    // slot.
                    axisValue = axisValue + targetElement.getHeight() + gap;
                }
                targetElementList.add(targetElement);
            }
        }catch(Exception ex){
            log.error(ex.getMessage(), ex);
        }
        if (isChanged){
            // The sorted list is stored, so each item matches the element at the same index in
            // both lists.
            return new DistributeVerticallyCommand(yList, originalElementList, targetElementList);
        }else{
            return null;
        }
    }

    @Override
    public String getDescription(){
        return resourceBundle.getString("command.arrange.space.down");
    }

    @Override
    public boolean isApplicable(List<PlotItem> sourceList, List<PlotItem> targetList, PlotItem targetPlotItem){
        // Three or more items are required, since two items already have only their single gap.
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
