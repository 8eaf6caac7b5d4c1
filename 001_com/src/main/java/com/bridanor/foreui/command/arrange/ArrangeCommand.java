/*
 * Base for commands that arrange several selected plot items. It supplies the arrange toolbar
 * category and returns no toolbar value. By default it applies only to two or more items with a
 * target item. It also computes the bounding rectangle of the items' model geometry for subclasses
 * to use. Each subclass follows the same pattern: its createCommand returns a new instance built
 * from an item list, clones of the original elements and changed clones.
 */
package com.bridanor.foreui.command.arrange;

import com.bridanor.foreui.command.attribute.ElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.ToolbarButton;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * BaseCommand for arrange some elements
 *
 */
public abstract class ArrangeCommand extends ElementCommand implements ToolbarButton {

    /**
     * Starts with three empty lists; subclasses use such an instance to call createCommand, which
     * returns a filled instance.
     */
    public ArrangeCommand(){
        this(new ArrayList(), new ArrayList(), new ArrayList());
    }

    public ArrangeCommand(List<PlotItem> plotItems, List<BaseElement> originalElementList,
                          List<BaseElement> targetElementList){
        super(plotItems, originalElementList, targetElementList);
    }

    @Override
    public String getCategory() {
        return resourceBundle.getString("tool.button.category.arrange");
    }

    @Override
    public Object getValue(List<PlotItem> sourceList, List<PlotItem> targetList, PlotItem targetPlotItem){
        // Arrange buttons carry no value, so the result is always null.
        return null;
    }

    @Override
    public boolean isApplicable(List<PlotItem> sourceList, List<PlotItem> targetList, PlotItem targetPlotItem){
        // At least two items are needed, since arranging a single item against itself has no
        // effect.
        return (targetList != null && targetList.size() > 1 && targetPlotItem != null);
    }


    /**
     * Gets the boundary of target list of element
     *
     * @return Rectangle2D bounds
     */
    protected Rectangle2D getBounds(List<PlotItem> selectedList){
        // A null or empty selection yields a zero-sized rectangle at the origin instead of the
        // search defaults.
        if (selectedList == null || selectedList.size() == 0){
            return new Rectangle2D.Double(0,0,0,0);
        }

        // The minimum search starts at 50000 and the maximum search starts at 0.
        double initValue = 50000.0; //start value for the minimum search
        double startX = initValue;
        double startY = initValue;
        double endX = 0;
        double endY = 0;

        for (PlotItem plotItem : selectedList){
            BaseElement element = plotItem.getModel();
            if (element.getX() < startX){
                startX = element.getX();
            }
            if (element.getY() < startY){
                startY = element.getY();
            }
            // Ends are inclusive, so x + width - 1 is the last covered coordinate; x=10, width=20
            // gives 29.
            if (element.getX() + element.getWidth() - 1 > endX){
                endX = element.getX() + element.getWidth() - 1;
            }
            if (element.getY() + element.getHeight() - 1 > endY){
                endY = element.getY() + element.getHeight() - 1;
            }
        }

        // Example: elements (10,5,20,10) and (40,30,15,5) give start (10,5) and ends (54,34), so
        // the rectangle is (10,5,45,30).
        Rectangle2D rect = new Rectangle2D.Double(startX, startY, (endX - startX + 1), (endY - startY + 1));

        return rect;
    }
}
