/*
 * Spreads the selected elements so that the horizontal gaps between neighbours are equal, while
 * the selection keeps its overall left edge. apply measures the bounding box and subtracts the
 * proxy widths to get the total free space. It then sorts the proxies by their elements' x and
 * places each movable element from left to right. Clones before and after are collected in that
 * sorted order, and the returned command receives the sorted proxy list so that all three lists
 * line up.
 */
package com.bridanor.foreui.command.arrange.String;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Arrange --- Space across
 */
public class ArrangeSpaceAcross extends ArrangeCommand {

    /**
     * Sorts by ascending element x. Equal x compares as 0, and Collections.sort is stable, so ties
     * keep their selection order.
     */
    private static final Comparator<ElementProxy> xOrder = new Comparator<ElementProxy>() {
        @Override
        public int compare(final ElementProxy o1, final ElementProxy o2) {
            final double x1 = o1.getElement().getX();
            final double x2 = o2.getElement().getX();
            if (x1 > x2) {
                return 1;
            } else if (x1 == x2) {
                return 0;
            }
            return -1;
        }
    };

    public ArrangeSpaceAcross() {
        this(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
    }

    public ArrangeSpaceAcross(List<ElementProxy> sf, List<BaseElement> oe, List<BaseElement> ne) {
        super(sf, oe, ne);
    }

    @Override
    public Command apply(List<ElementProxy> sf, List<ElementProxy> selection,
                         ElementProxy activeProxy, Object param) {
        boolean isChanged = false;

        // get bounds of the selection
        Rectangle2D bounds = getBounds(selection);

        // get total space
        double space = bounds.getWidth();
        // The free space is what remains of the box width once every proxy width is removed.
        for (ElementProxy proxy : selection) {
            space -= proxy.getProxyElement().getWidth();
        }
        // The free space is shared among size - 1 gaps. For a box 100 wide holding three elements
        // each 20 wide, space = (100 - 60) / 2 = 20, which places them at 0, 40 and 80 from the
        // box's left edge.
        space = space / (selection.size() - 1);

        List<ElementProxy> newSelection = new ArrayList<>();
        newSelection.addAll(selection);
        List<BaseElement> oe = new ArrayList<>();
        List<BaseElement> ne = new ArrayList<>();

        // Sorting a separate list leaves the caller's selection order untouched.
        List<ElementProxy> sortedProxies = new ArrayList<>();
        sortedProxies.addAll(selection);
        Collections.sort(sortedProxies, xOrder);
        try {
            double x = bounds.getX();
            for (ElementProxy proxy : sortedProxies) {
                oe.add(proxy.getElement().clone());
                BaseElement element = proxy.getElement().clone();
                // An element that cannot move neither moves nor advances x, so the next element
                // takes its slot.
                if (element.canNotMove() == false) {
                    if (element.getX() != x) {
                        element.moveX(x);
                        isChanged = true;
                    }

                    // The next slot starts one gap past this element's right edge.
                    x = x + element.getWidth() + space;
                }

                ne.add(element);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }

        if (isChanged) {
            // The sorted proxies are passed so that they match the order of oe and ne.
            return new ArrangeSpaceAcross(sortedProxies, oe, ne);
        }
        return null;
    }

    @Override
    public String getName() {
        return Messages.getString("command.arrange.space.across");
    }

    @Override
    public boolean isEnabledFor(final List<ElementProxy> sf,
                                final List<ElementProxy> selection, final ElementProxy activeProxy) {
        // At least three elements are needed, because with two the ends already sit at the box
        // edges and nothing lies between them. All selected elements must also be movable.
        if (selection == null || selection.size() <= 2 || activeProxy == null) {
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
