/*
 * Models an element that mirrors another element in the same plot, found by the id in refElemId;
 * the target is looked up through the owning Plot on each call rather than cached. pack copies the
 * target's size limits, autoSize copies its size, and isNoBoundsElement answers for the target;
 * each returns early when the owner, id or target is missing.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.action.SetReferenceTargetAction;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Define Reference element. Reference element will use the dimension of the target element.
 *
 */
@XmlType(propOrder = {"refElemId"})
public class Reference extends BaseElement {
    private static final long serialVersionUID = 1L;
    /**
     * Reference target element id.
     */
    private String refElemId;

    /**
     * Creates default Reference instance.
     */
    public Reference() {
        setMinimalWidth(5.0);
        setMinimalHeight(5.0);
        changeWidth(50.0);
        changeHeight(30.0);
    }

    @XmlElement(name = "target")
    public String getRefElemId() {
        return refElemId;
    }

    public void setRefElemId(String refElemId) {
        this.refElemId = refElemId;
    }

    /**
     * Updates size limit of this reference.
     */
    public void pack() {
        // Without an owner or id, the minimal size falls back to the constructor's 5 by 5, and the
        // maximal limits stay as they were.
        Plot owner = getOwnerPlot();
        if (owner == null || refElemId == null) {
            setMinimalWidth(5.0);
            setMinimalHeight(5.0);
            return;
        }

        BaseElement target = owner.getElementById(refElemId);
        // An id that matches no element leaves every limit and the size untouched, unlike the null
        // case above.
        if (target == null) {
            return;
        }

        setMinimalWidth(target.getMinimalWidth());
        setMinimalHeight(target.getMinimalHeight());
        setMaximalWidth(target.getMaximalWidth());
        setMaximalHeight(target.getMaximalHeight());
        // Size only grows here: a 50 by 30 reference with a 40 by 60 target becomes 50 by 60.
        changeWidth(Math.max(getWidth(), target.getWidth()));
        changeHeight(Math.max(getHeight(), target.getHeight()));
    }

    @Override
    public void copyFrom(BaseElement source) {
        super.copyFrom(source);

        if (!(source instanceof Reference)) {
            return;
        }

        setRefElemId(((Reference) source).getRefElemId());
    }

    @Override
    public boolean isNoBoundsElement() {
        Plot owner = getOwnerPlot();
        if (owner == null || refElemId == null) {
            return false;
        }

        BaseElement target = owner.getElementById(refElemId);
        if (target == null) {
            return false;
        }

        return target.isNoBoundsElement();
    }

    @Override
    public boolean isAutoSizable() {
        // True whenever an id is set, even if autoSize later finds no target and does nothing.
        return refElemId != null;
    }

    @Override
    public void autoSize() {
        Plot owner = getOwnerPlot();
        if (owner == null || refElemId == null) {
            return;
        }

        BaseElement target = owner.getElementById(refElemId);

        if (target == null) {
            return;
        }

        // Unlike pack, this takes the target's size exactly, so it can also shrink the reference.
        changeWidth(target.getWidth());
        changeHeight(target.getHeight());
    }

    @Override
    public boolean canBeFilled() {
        return false;
    }

    @Override
    public List<Class<?>> getSupportedActionClasses() {
        List actions = super.getSupportedActionClasses();
        actions.add(SetReferenceTargetAction.class);
        return actions;
    }
}
