/*
 * Holds a scrollbar's orientation, thickness, range values and a hover or disabled state.
 * updateSizeLimits turns orientation and thickness into minimum and maximum width and height.
 * setVertical and setThickness only store their values, so the limits change only when
 * updateSizeLimits is called afterwards, as the constructor does. The range fields are stored as
 * given, with no check that the view range or location fits within maxRange.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.behavior.action.ChangeStateAction;
import com.bridanor.foreui.data.intf.MultiStateElement;

import java.awt.Color;
import java.util.List;

/**
 * A vertical or horizontal scrollbar UI class.
 */
public class ScrollBar extends BaseElement implements MultiStateElement {
    private static final long serialVersionUID = 1L;

    private boolean vertical;
    private int thickness;
    private int maxRange;
    private int viewRange;
    private int curLocation;
    
    /**
     * Bit flags read by isHovering (0x10) and isDisabled (0x40).
     */
    private int state;

    /**
     * Initializes a <code>ScrollBar</code> instance.
     */
    public ScrollBar() {
    	setState(0);
    	setFillColor(Color.WHITE);
    	setFillOpacity(0xff);
        setVertical(false);
        setThickness(17);
        // Comes after orientation and thickness because it reads both; with thickness 17, a
        // horizontal bar gets its height fixed at 17 and its width between 51 and 65535.
        updateSizeLimits();
        setMaxRange(10);
        setViewRange(4);
        setCurLocation(0);
        changeWidth(100);
        changeHeight(17);
    }
    
    @Override
    public void copyFrom(BaseElement element) {
    	super.copyFrom(element);
    	if (element instanceof ScrollBar) {
    		ScrollBar scrollBar = (ScrollBar) element;
    		setVertical(scrollBar.isVertical());
    		setThickness(scrollBar.getThickness());
    		setMaxRange(scrollBar.getMaxRange());
    		setViewRange(scrollBar.getViewRange());
    		setCurLocation(scrollBar.getCurLocation());
    		setState(scrollBar.getState());
    	}
    }

    /**
     * The cross axis is pinned to the thickness, and the long axis runs from three times the
     * thickness up to 65535; a vertical bar of thickness 20 gets width exactly 20 and height from
     * 60 to 65535.
     */
    public void updateSizeLimits() {
        if (isVertical()) {
            setMaximalWidth(getThickness());
            setMaximalHeight(65535);
            setMinimalWidth(getThickness());
            setMinimalHeight(getThickness() * 3);
        } else {
            setMaximalWidth(65535);
            setMaximalHeight(getThickness());
            setMinimalWidth(getThickness() * 3);
            setMinimalHeight(getThickness());
        }
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getCurLocation() {
        return curLocation;
    }

    public void setCurLocation(int curLocation) {
        this.curLocation = curLocation;
    }

    public int getMaxRange() {
        return maxRange;
    }

    public void setMaxRange(int maxRange) {
        this.maxRange = maxRange;
    }

    public int getThickness() {
        return thickness;
    }

    public void setThickness(int thickness) {
        this.thickness = thickness;
    }

    public boolean isVertical() {
        return vertical;
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    public int getViewRange() {
        return viewRange;
    }

    public void setViewRange(int viewRange) {
        this.viewRange = viewRange;
    }

    public int[] getAvailableStates() {
        // 0 normal, 16 hovering, 64 disabled; this element has no selected bit.
        return new int[] { 0, 16, 64 };
    }

    public boolean isHovering() {
        return (getState() & 0x10) > 0;
    }

    public boolean isDisabled() {
        return (getState() & 0x40) > 0;
    }

    @SuppressWarnings({
            "rawtypes", "unchecked" })
    @Override
    public List<Class> getSupportedActionClasses() {
        // Adds the state-change action to the base element's supported actions.
        List<Class> tmp = super.getSupportedActionClasses();
        tmp.add(ChangeStateAction.class);
        return tmp;
    }
}
