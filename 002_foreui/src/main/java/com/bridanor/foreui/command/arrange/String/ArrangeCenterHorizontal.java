/*
 * Shifts each movable selected element by one shared horizontal offset so that the selection's
 * bounding box is centred across the width of the plot that owns the active element. apply gets
 * the box from getBounds and derives the offset. It records a clone of each element before and
 * after the move, and the resulting command receives both lists with a copy of the selection.
 */
package com.bridanor.foreui.command.arrange.String;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Arrange --- Center Horizontal
 */
public class ArrangeCenterHorizontal extends ArrangeCommand {

    public ArrangeCenterHorizontal() {
        this(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
    }

    public ArrangeCenterHorizontal(List<ElementProxy> sf, List<BaseElement> oe, List<BaseElement> ne) {
        super(sf, oe, ne);
    }

    @Override
    public Command apply(List<ElementProxy> sf, List<ElementProxy> selection,
                         ElementProxy activeProxy, Object param) {
        // The offset puts the box's left edge at half the leftover width. With a plot 800 wide and
        // a box at x 100 that is 200 wide, dx = (800 - 200) / 2 - 100 = 200, so the box then spans
        // 300 to 499.
        boolean isChanged = false;
        // get width of the plot owning the active element
        int width = activeProxy.getElement().getOwnerPlot().getWidth();
        // get bounds of the selection
        Rectangle2D bounds = getBounds(selection);
        // translate the element
        double dx = (width - bounds.getWidth()) / 2.0 - bounds.getX();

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
                if (element.canNotMove() == false && dx != 0) {
                    element.moveX(element.getX() + dx);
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
            return new ArrangeCenterHorizontal(newSelection, oe, ne);
        }

        return null;
    }

    @Override
    public String getName() {
        return Messages.getString("command.arrange.center.horizontal");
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
