/*
 * Shifts each movable selected element by one shared vertical offset so that the selection's
 * bounding box is centred over the height of the plot that owns the active element. apply gets the
 * box from getBounds and derives the offset. It records a clone of each element before and after
 * the move, and the resulting command receives both lists with a copy of the selection.
 */
package com.bridanor.foreui.command.arrange.String;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Arrange --- Center Vertical
 */
public class ArrangeCenterVertical extends ArrangeCommand {

    public ArrangeCenterVertical() {
        this(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
    }

    public ArrangeCenterVertical(List<ElementProxy> sf, List<BaseElement> oe, List<BaseElement> ne) {
        super(sf, oe, ne);
    }

    @Override
    public Command apply(List<ElementProxy> sf, List<ElementProxy> selection,
                         ElementProxy activeProxy, Object param) {
        // The offset puts the box's top edge at half the leftover height. With a plot 600 high and
        // a box at y 50 that is 100 high, dy = (600 - 100) / 2 - 50 = 200, so the box then spans
        // 250 to 349.
        boolean isChanged = false;
        // get height of the plot owning the active element
        int height = activeProxy.getElement().getOwnerPlot().getHeight();
        // get bounds of the selection
        Rectangle2D bounds = getBounds(selection);
        // translate the element
        double dy = (height - bounds.getHeight()) / 2.0 - bounds.getY();

        // The returned command gets its own list, so later changes to the caller's selection list
        // do not reach it.
        List<ElementProxy> newSelection = new ArrayList<>();
        newSelection.addAll(selection);
        List<BaseElement> oe = new ArrayList<>();
        List<BaseElement> ne = new ArrayList<>();
        try {
            for (ElementProxy proxy : selection) {
                oe.add(proxy.getElement().clone());
                BaseElement element = proxy.getElement().clone();

                // A clone that cannot move, or a zero offset, leaves the clone as it is. It is
                // still added to ne, which keeps ne aligned with oe.
                if (element.canNotMove() == false && dy != 0) {
                    element.moveY(element.getY() + dy);
                    isChanged = true;
                }

                ne.add(element);
            }
        } catch (Exception e) {
            // A failure part-way through is only logged. The lists keep what was built so far, and
            // a command may still be returned.
            log.error(e.getMessage(), e);
        }

        // Null means nothing moved, so there is nothing to record.
        if (isChanged) {
            return new ArrangeCenterVertical(newSelection, oe, ne);
        }

        return null;
    }

    @Override
    public String getName() {
        return Messages.getString("command.arrange.center.vertical");
    }

    @Override
    public boolean isEnabledFor(List<ElementProxy> sf,
                                List<ElementProxy> selection, ElementProxy activeProxy) {
        // A single selected element is enough here, unlike the base rule, but any element that
        // cannot move disables the command.
        if (selection == null || selection.size() <= 0 || activeProxy == null) {
            return false;
        }

        for (ElementProxy proxy : selection) {
            if (proxy.getElement().canNotMove()) {
                return false;
            }
        }

        return true;
    }

}
