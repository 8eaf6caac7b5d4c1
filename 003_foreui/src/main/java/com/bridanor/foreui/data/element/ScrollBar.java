/*
 * Models a scroll bar element: orientation, thickness, a value range (max, visible span, current
 * position, step) and a hover or disabled state. Its size limits follow orientation and thickness
 * through updateSizeLimits, which has to run again after either of those changes. It adds a value
 * changed event, a change state action and three named properties to the base lists, and several
 * fields are written to XML under shorter element names.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.action.ChangeStateAction;
import com.bridanor.foreui.data.behavior.event.ValueChangedEvent;
import com.bridanor.foreui.data.intf.MultiStateElement;

import java.awt.Color;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This class defines ScrollBar element.
 *
 */
@XmlType(propOrder = {
        "vertical",
        "thickness",
        "maxRange",
        "viewRange",
        "curLocation",
        "stepValue",
        "state"
})
public class ScrollBar extends BaseElement implements MultiStateElement {

    private static final long serialVersionUID = 1L;

    /**
     * Default scrollbar thickness.
     */
    public static final int DEFAULT_SCROLLBAR_SIZE = 17;

    /**
     * Whether this scrollbar is vertical.
     */
    private boolean vertical;
    /**
     * Thickness of this scrollbar in pixels.
     */
    private int thickness;
    /**
     * Max range of this scrollbar.
     */
    private int maxRange;
    /**
     * Visible length of this scrollbar.
     */
    private int viewRange;
    /**
     * Current location of this scrollbar.
     */
    private int curLocation;
    /**
     * Step value for each press
     */
    private int stepValue;
    /**
     * State of this scrollbar.
     */
    private int state;

    /**
     * Creates new ScrollBar instance.
     */
    public ScrollBar() {
        // Orientation and thickness are set before updateSizeLimits, which reads both; for
        // horizontal with thickness 17 the limits become width 51 to 65535 and height exactly 17,
        // and the starting size of 100 by 17 falls inside them.
        setState(STATE_NORMAL);
        setFillColor(Color.WHITE);
        setFillOpacity(255);
        setVertical(false);
        setThickness(DEFAULT_SCROLLBAR_SIZE);
        updateSizeLimits();

        setMaxRange(10);
        setViewRange(4);
        setCurLocation(0);
        changeWidth(100.0);
        changeHeight(DEFAULT_SCROLLBAR_SIZE);
        setStepValue(1);
    }

    @Override
    public void copyFrom(BaseElement source) {
        super.copyFrom(source);

        if (!(source instanceof ScrollBar)) {
            return;
        }

        ScrollBar scrollBar = (ScrollBar) source;
        setVertical(scrollBar.isVertical());
        setThickness(scrollBar.getThickness());
        setMaxRange(scrollBar.getMaxRange());
        setViewRange(scrollBar.getViewRange());
        setCurLocation(scrollBar.getCurLocation());
        setState(scrollBar.getState());
        setStepValue(scrollBar.getStepValue());
    }

    /**
     * Updates the size limit according to its orientation and the thickness.
     */
    public void updateSizeLimits() {
        // The long axis runs from three times the thickness up to 65535, and the short axis is
        // fixed at the thickness. Vertical with thickness 17 gives width 17 to 17 and height 51 to
        // 65535.
        if (isVertical()) {
            setMaximalWidth(getThickness());
            setMaximalHeight(65535.0);
            setMinimalWidth(getThickness());
            setMinimalHeight(3 * getThickness());
        } else {
            setMaximalWidth(65535.0);
            setMaximalHeight(getThickness());
            setMinimalWidth(3 * getThickness());
            setMinimalHeight(getThickness());
        }
    }

    // These setters store values as given; no check here relates curLocation, viewRange, maxRange
    // and stepValue to one another.
    @XmlElement(name = "step")
    public int getStepValue() {
        return stepValue;
    }

    public void setStepValue(int stepValue) {
        this.stepValue = stepValue;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    @XmlElement(name = "current")
    public int getCurLocation() {
        return curLocation;
    }

    public void setCurLocation(int curLocation) {
        this.curLocation = curLocation;
    }

    @XmlElement(name = "max")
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

    @XmlElement(name = "view")
    public int getViewRange() {
        return viewRange;
    }

    public void setViewRange(int viewRange) {
        this.viewRange = viewRange;
    }

    @Override
    public int[] getAvailableStates() {
        return new int[]{STATE_NORMAL, STATE_HOVERING, STATE_DISABLED};
    }

    // State is tested as bit flags: true when the state shares any bit with STATE_HOVERING, so a
    // combined state that includes it also counts.
    public boolean isHovering() {
        return (getState() & STATE_HOVERING) > 0;
    }

    public boolean isDisabled() {
        return (getState() & STATE_DISABLED) > 0;
    }

    @Override
    public List<Class<?>> getAvailableEventClasses() {
        // Appended to the base class list, which must be mutable.
        List events = super.getAvailableEventClasses();
        events.add(ValueChangedEvent.class);
        return events;
    }

    @Override
    public List<Class<?>> getSupportedActionClasses() {
        List actions = super.getSupportedActionClasses();
        actions.add(ChangeStateAction.class);
        return actions;
    }

    @Override
    public List<Property> getSupportedProperties() {
        // Each Property pairs a public name and a localized description with the field it maps to,
        // for example currentValue to curLocation; the base list must accept additions.
        List properties = super.getSupportedProperties();
        properties.add(new Property("currentValue",
                BUNDLE.getString("property.description.scrollbar.value"), "curLocation"));
        properties.add(new Property("maxValue",
                BUNDLE.getString("property.description.scrollbar.max.value"), "maxRange"));
        properties.add(new Property("viewSize",
                BUNDLE.getString("property.description.scrollbar.view.size"), "viewRange"));
        return properties;
    }
}
