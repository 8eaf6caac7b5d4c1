/*
 * Holds the model of a scroll bar: its orientation, thickness, total range, visible range, current
 * location, step and a bit-flag state. updateSizeLimits reads both orientation and thickness, so
 * the constructor sets those two first. The setters for them only store the value, so after
 * changing either one the caller must call updateSizeLimits again. The state is tested bitwise:
 * 0x10 marks hovering and 0x40 disabled, the same values 16 and 64 that getAvailableStates lists.
 * The range values are stored as given and are never checked against each other.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.action.ChangeStateAction;
import com.bridanor.foreui.data.behavior.event.ValueChangedEvent;
import com.bridanor.foreui.data.intf.MultiStateElement;

import java.awt.Color;
import java.util.List;

/**
 * 滚动条组件
 */
public class ScrollBar extends BaseElement implements MultiStateElement {

    /** Use serialVersionUID for interoperability. */
    private static final long serialVersionUID = 1L;

    /**
     * Default thickness, used by the constructor both for the thickness and for the initial height
     * of the horizontal bar.
     */
    public static final int DEFAULT_SCROLLBAR_SIZE = 17;

    private boolean vertical;
    private int thickness;  // 滚动条的宽度
    private int maxRange;   // 滚动条的最大范围
    private int viewRange;  // 可视范围
    private int curLocation;     // 当前的位置
    private int stepValue;  // 一次滚动的步长

    private int state;

    /**
     * 构造出滚动条插件实例。
     */
    public ScrollBar() {
        setState(0);
        setFillColor(Color.WHITE);
        setFillOpacity(255);
        setVertical(false);
        setThickness(DEFAULT_SCROLLBAR_SIZE);
        // Runs after setVertical(false) and setThickness(17), so the limits come out horizontal:
        // minimum width 51, maximum height 17.
        updateSizeLimits();
        setMaxRange(10);
        setViewRange(4);
        setCurLocation(0);

        // An initial size of 100x17 fits inside the limits computed just above.
        changeWidth(100);
        changeHeight(DEFAULT_SCROLLBAR_SIZE);
        setStepValue(1);
    }

    @Override
    public void copyFrom(final BaseElement element) {
        super.copyFrom(element);
        // Copies the fields only; updateSizeLimits is not called here, even though the orientation
        // or thickness may have changed.
        if (element instanceof ScrollBar) {
            final ScrollBar scrollBar = (ScrollBar) element;

            setVertical(scrollBar.isVertical());
            setThickness(scrollBar.getThickness());
            setMaxRange(scrollBar.getMaxRange());
            setViewRange(scrollBar.getViewRange());
            setCurLocation(scrollBar.getCurLocation());

            setState(scrollBar.getState());
            setStepValue(scrollBar.getStepValue());
        }
    }

    /**
     * Fixes the cross axis to the thickness and lets the long axis run from three thicknesses up
     * to 65535. Example: vertical with thickness 17 gives a width of exactly 17 and a height from
     * 51 to 65535.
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

    public int getStepValue() {
        return stepValue;
    }

    public void setStepValue(final int stepValue) {
        this.stepValue = stepValue;
    }

    /**
     * 返回当前控件的状态。
     *
     * @return 当前控件的状态。
     */
    public int getState() {
        return state;
    }

    /**
     * 设置当前控件的状态。
     *
     * @param state 控件的状态。
     */
    public void setState(final int state) {
        this.state = state;
    }

    /**
     * 返回当前滚动条的位置。
     *
     * @return 滚动条的位置。
     */
    public int getCurLocation() {
        return curLocation;
    }

    /**
     * 设置当前滚动条的位置。
     *
     * @param curLocation 滚动条的位置。
     */
    public void setCurLocation(final int curLocation) {
        // Stored without clamping to maxRange or viewRange.
        this.curLocation = curLocation;
    }

    /**
     * 返回滚动条最大可滚动的范围。
     *
     * @return 滚动条最大可滚动的范围。
     */
    public int getMaxRange() {
        return maxRange;
    }

    /**
     * 设置滚动条最大可滚动的范围。
     *
     * @param maxRange 滚动条最大可滚动的范围。
     */
    public void setMaxRange(final int maxRange) {
        this.maxRange = maxRange;
    }

    /**
     * 返回滚动条控件的宽度。
     *
     * @return 滚动条控件的宽度。
     */
    public int getThickness() {
        return thickness;
    }

    /**
     * 设置滚动条控件的宽度。
     *
     * @param scrollBarThickness 滚动条控件的宽度。
     */
    public void setThickness(final int scrollBarThickness) {
        // Changes no size limit by itself; updateSizeLimits must be called afterwards.
        this.thickness = scrollBarThickness;
    }

    /**
     * 返回滚动条是否为垂直方向。
     *
     * @return 滚动条是否为垂直方向。
     */
    public boolean isVertical() {
        return vertical;
    }

    /**
     * 设置滚动条是否为垂直方向。
     *
     * @param verticalScroll 滚动条是否为垂直方向。
     */
    public void setVertical(final boolean verticalScroll) {
        // Only flips the flag; the old orientation's limits stay in force until updateSizeLimits
        // runs.
        this.vertical = verticalScroll;

    }

    /**
     * 获取滚动条可视范围的大小。
     *
     * @return 滚动条可视区域的大小。
     */
    public int getViewRange() {
        return viewRange;
    }

    /**
     * 设置滚动条可视范围的大小。
     *
     * @param viewRange 滚动条可视范围的大小。
     */
    public void setViewRange(final int viewRange) {
        this.viewRange = viewRange;
    }

    /**
     * Get current available states of the element.
     *
     * @return The IDs of the available state-specified style.
     */
    @Override
    public int[] getAvailableStates() {
        // 16 and 64 are the bits that isHovering and isDisabled test, and 0 is the plain state.
        return new int[] {
                0,
                16,
                64
        };
    }

    /**
     * @return 控件当前是否处于hover状态。
     */
    public boolean isHovering() {
        // A bit test, so a state of 0x50 counts as both hovering and disabled.
        return (getState() & 0x10) > 0;
    }

    /**
     * @return 控件当前是否处于disabled状态。
     */
    public boolean isDisabled() {
        return (getState() & 0x40) > 0;
    }

    @Override
    public List<Class> getAvailableEventClasses() {
        final List<Class> classes = super.getAvailableEventClasses();
        classes.add(ValueChangedEvent.class);

        return classes;
    }

    @Override
    public List<Class> getSupportedActionClasses() {
        final List<Class> classes = super.getSupportedActionClasses();
        classes.add(ChangeStateAction.class);

        return classes;
    }

    @Override
    public List<Property> getSupportedProperties() {
        final List<Property> properties = super.getSupportedProperties();

        // The first string names the property and the third differs from the field names (curValue
        // for curLocation, viewRange for viewSize), so a rename must keep each triple as it is.
        properties.add(new Property("currentValue", BUNDLE.getString("property.description.scrollbar" +
                ".value"), "curValue"));
        properties.add(new Property("maxValue", BUNDLE.getString("property.description.scrollbar.max" +
                ".value"), "maxValue"));
        properties.add(new Property("viewSize", BUNDLE.getString("property.description.scrollbar.view" +
                ".size"), "viewRange"));

        return properties;
    }
}
