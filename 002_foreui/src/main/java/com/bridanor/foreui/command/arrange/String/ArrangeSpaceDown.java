/*
 * Spreads the selected elements so that the vertical gaps between neighbours are equal, while the
 * selection keeps its overall top edge. apply measures the bounding box and subtracts the proxy
 * heights to get the total free space. It then sorts the proxies by their elements' y and places
 * each movable element from top to bottom. Clones before and after are collected in that sorted
 * order, and the returned command receives the sorted proxy list so that all three lists line up.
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
 * Arrange --- Space down
 */
public class ArrangeSpaceDown extends ArrangeCommand {

    /**
     * Sorts by ascending element y. Equal y compares as 0, and Collections.sort is stable, so ties
     * keep their selection order.
     */
    private static final Comparator<ElementProxy> yOrder = new Comparator<ElementProxy>() {
        @Override
        public int compare(final ElementProxy o1, final ElementProxy o2) {
            final double y1 = o1.getElement().getY();
            final double y2 = o2.getElement().getY();
            if (y1 > y2) {
                return 1;
            } else if (y1 == y2) {
                return 0;
            }
            return -1;
        }
    };

    public ArrangeSpaceDown() {
        this(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
    }

    public ArrangeSpaceDown(List<ElementProxy> sf, List<BaseElement> oe, List<BaseElement> ne) {
        super(sf, oe, ne);
    }

    @Override
    public Command apply(List<ElementProxy> sf, List<ElementProxy> proxies,
                         ElementProxy activeProxy, Object param) {
        boolean isChanged = false;

        // get bounds of the selection
        Rectangle2D bounds = getBounds(proxies);

        // get total space
        double space = bounds.getHeight();
        // The free space is what remains of the box height once every proxy height is removed.
        for (ElementProxy proxy : proxies) {
            space -= proxy.getProxyElement().getHeight();
        }
        // The free space is shared among size - 1 gaps. For a box 90 high holding three elements
        // each 10 high, space = (90 - 30) / 2 = 30, which places them at 0, 40 and 80 below the
        // box's top edge.
        space = space / (proxies.size() - 1);

        List<ElementProxy> newSelection = new ArrayList<>();
        newSelection.addAll(proxies);
        List<BaseElement> oe = new ArrayList<>();
        List<BaseElement> ne = new ArrayList<>();
        // Sorting a separate list leaves the caller's list order untouched.
        List<ElementProxy> sortedProxies = new ArrayList<>();
        sortedProxies.addAll(proxies);
        Collections.sort(sortedProxies, yOrder);
        try {
            double y = bounds.getY();
            for (ElementProxy proxy : sortedProxies) {
                oe.add(proxy.getElement().clone());
                BaseElement element = proxy.getElement().clone();
                // An element that cannot move neither moves nor advances y, so the next element
                // takes its slot.
                if (element.canNotMove() == false) {
                    if (element.getY() != y) {
                        element.moveY(y);
                        isChanged = true;
                    }

                    // The next slot starts one gap below this element's bottom edge.
                    y = y + element.getHeight() + space;
                }

                ne.add(element);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }

        if (isChanged) {
            // The sorted proxies are passed so that they match the order of oe and ne.
            return new ArrangeSpaceDown(sortedProxies, oe, ne);
        }
        return null;
    }

    @Override
    public String getName() {
        return Messages.getString("command.arrange.space.down");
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
