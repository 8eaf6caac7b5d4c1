/*
 * Holds a slider's orientation, thickness, range, current location and a hover or disabled state,
 * in the same shape as ScrollBar but without a view range. updateSizeLimits derives minimum and
 * maximum width and height from orientation and thickness. The setters for those two only store
 * values, so the limits change only when it is called again.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.behavior.action.ChangeStateAction;
import com.bridanor.foreui.data.intf.MultiStateElement;

import java.util.List;

/**
 * A vertical or horizontal slider UI class.
 */
public class Slider extends BaseElement implements MultiStateElement {
    private static final long serialVersionUID = 1L;

    private boolean vertical;
    private int thickness;
    private int maxRange;
    private int curLocation;
    
    /**
     * Bit flags read by isHovering (0x10) and isDisabled (0x40).
     */
    private int state;

    /**
     * Initializes a <code>Slider</code> instance.
     */
    public Slider() {
        setVertical(false);
        setThickness(20);
        // Follows the orientation and thickness setters because it reads both; with thickness 20,
        // a horizontal slider gets its height limited to 20 and its width from 60 to 65535.
        updateSizeLimits();
        setMaxRange(10);
        setCurLocation(1);
        changeWidth(100);
        changeHeight(17);
        setState(0);
    }
    
    @Override
    public void copyFrom(BaseElement element) {
    	// Base properties are copied first; the slider fields follow only when the source is also
    	// a Slider.
    	super.copyFrom(element);
    	if (element instanceof Slider) {
    		Slider slider = (Slider) element;
    		setVertical(slider.isVertical());
    		setThickness(slider.getThickness());
    		setMaxRange(slider.getMaxRange());
    		setCurLocation(slider.getCurLocation());
    		setState(slider.getState());
    	}
    }

    /**
     * The cross axis is fixed at the thickness, and the long axis ranges from three times the
     * thickness to 65535.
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

    public int[] getAvailableStates() {
        // 0 normal, 16 hovering, 64 disabled.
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
        List<Class> tmp = super.getSupportedActionClasses();
        tmp.add(ChangeStateAction.class);
        return tmp;
    }
}
