/*
 * Base for the arrange commands: it supplies their shared label, a default enable rule, and
 * getBounds, which subclasses use to measure the selection before moving elements. A concrete
 * command is first made empty, and its apply works out the changes. apply then returns a new
 * instance built from the proxies and the before and after element lists, which are passed on to
 * the ElementListCommand constructor.
 */
package com.bridanor.foreui.command.arrange.String;

import com.bridanor.foreui.C.element.ElementListCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Group Arrange Command.
 */
public abstract class ArrangeCommand extends ElementListCommand implements ControlModel {

    public ArrangeCommand() {
        this(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
    }

    public ArrangeCommand(List<ElementProxy> sf, List<BaseElement> oe, List<BaseElement> ne) {
        super(sf, oe, ne);
    }

    @Override
    public String getLabel() {
        return Messages.getString("tool.button.category.arrange");
    }

    /**
     * Returns null whatever the selection is.
     */
    public Object getValue(final List<ElementProxy> sf, final List<ElementProxy> selection,
                           final ElementProxy activeProxy) {
        return null;
    }

    @Override
    public boolean isEnabledFor(final List<ElementProxy> sf,
                                final List<ElementProxy> selection,
                                final ElementProxy activeProxy) {
        // Requires at least two selected elements and an active one. The same-size commands use
        // this rule, the centre commands relax it to one element, and the spacing commands raise
        // it to three.
        if (selection == null || selection.size() <= 1 || activeProxy == null) {
            return false;
        }

        return true;
    }

    /**
     * Measures the proxy elements, treating each as covering x through x + width - 1. Elements at
     * (10, 20) sized 30 by 40 and at (50, 5) sized 10 by 10 give a near corner of (10, 5) and an
     * inclusive far corner of (59, 59), so the box sits at (10, 5) and is 50 wide and 55 high. A
     * null or empty list gives a zero box.
     */
    protected Rectangle2D getBounds(List<ElementProxy> elements) {
        if (elements == null || elements.size() == 0) {
            return new Rectangle2D.Double(0, 0, 0, 0);
        }

        double x1, y1, x2, y2;
        // The minimum starts at 50000 and the maximum at 0, and each element can only widen that
        // range.
        x1 = y1 = 50000;
        x2 = y2 = 0;
        for (ElementProxy proxy : elements) {
            BaseElement e = proxy.getProxyElement();
            // get start point
            if (e.getX() < x1) {
                x1 = e.getX();
            }
            if (e.getY() < y1) {
                y1 = e.getY();
            }
            // get end point
            if (e.getX() + e.getWidth() - 1 > x2) {
                x2 = e.getX() + e.getWidth() - 1;
            }
            if (e.getY() + e.getHeight() - 1 > y2) {
                y2 = e.getY() + e.getHeight() - 1;
            }
        }
        return new Rectangle2D.Double(x1, y1, x2 - x1 + 1, y2 - y1 + 1);
    }
}
