/*
 * Mirrors another element of the same plot, held only by its id string. Every method that needs
 * the target (pack, isNoBoundsElement, autoSize) looks it up afresh through the owner plot, so
 * nothing is cached. When there is no owner plot, no id, or no element with that id, each of them
 * quietly falls back instead of failing.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.Plot;

/**
 * Reference类用于镜像呈现同一Plot内的另一个元素。
 */
public class Reference extends BaseElement {

    /** Use serialVersionUID for interoperability. */
    private static final long serialVersionUID = 1L;

    private String refElemId;

    public Reference() {
        // Minimum size
        setMinimalWidth(5);
        setMinimalHeight(5);

        // Initial size
        changeWidth(50);
        changeHeight(30);
    }

    public String getRefElemId() {
        return refElemId;
    }

    public void setRefElemId(final String refElemId) {
        this.refElemId = refElemId;
    }

    /**
     * Copies the target's four size limits, then only grows: with own width 50 and target 120 the
     * width becomes 120, while own 200 stays 200. Without a plot or an id the minimum resets to
     * 5x5, but an id that finds no element leaves everything unchanged.
     */
    public void pack() {
        final Plot ownerPlot = getOwnerPlot();
        if (ownerPlot != null && refElemId != null) {
            final BaseElement refElem = ownerPlot.getElementById(refElemId);
            if (refElem != null) {
                setMinimalWidth(refElem.getMinimalWidth());
                setMinimalHeight(refElem.getMinimalHeight());
                setMaximalWidth(refElem.getMaximalWidth());
                setMaximalHeight(refElem.getMaximalHeight());
                changeWidth(Math.max(getWidth(), refElem.getWidth()));
                changeHeight(Math.max(getHeight(), refElem.getHeight()));
            }
        } else {
            setMinimalWidth(5);
            setMinimalHeight(5);
        }
    }

    @Override
    public void copyFrom(final BaseElement element) {
        super.copyFrom(element);
        if (element instanceof Reference) {
            setRefElemId(((Reference) element).getRefElemId());
        }
    }

    @Override
    public boolean canBeFilled() {
        return false;
    }

    /**
     * Takes the target's answer, and false whenever the target cannot be resolved.
     */
    @Override
    public boolean isNoBoundsElement() {
        final Plot plot = getOwnerPlot();
        if (plot != null && refElemId != null) {
            final BaseElement refElem = plot.getElementById(refElemId);
            if (refElem != null) {
                return refElem.isNoBoundsElement();
            }
        }
        return false;
    }

    /**
     * True as soon as an id is set, even one that resolves to nothing.
     */
    @Override
    public boolean isAutoSizable() {
        return refElemId != null;
    }

    /**
     * Unlike pack, this sets the size exactly to the target's and so can shrink the element; it
     * does nothing if the target is not found.
     */
    @Override
    public void autoSize() {
        final Plot ownerPlot = getOwnerPlot();
        if (ownerPlot != null && refElemId != null) {
            final BaseElement refElem = ownerPlot.getElementById(refElemId);
            if (refElem != null) {
                changeWidth(refElem.getWidth());
                changeHeight(refElem.getHeight());
            }
        }
    }
}
