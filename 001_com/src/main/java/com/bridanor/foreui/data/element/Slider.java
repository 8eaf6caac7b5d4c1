package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.action.ChangeStateAction;
import com.bridanor.foreui.data.behavior.action.SetSliderValueAction;
import com.bridanor.foreui.data.behavior.event.ValueChangedEvent;
import com.bridanor.foreui.data.intf.MultiStateElement;

import java.util.List;

/**
 * A slider is an element contains a small rectangle and a bar for move the
 * rectangle.
 */
public class Slider extends BaseElement implements MultiStateElement {
	private static final long serialVersionUID = 1L;

	private boolean vertical;
	private int thickness;
	private int maxRange;
	private int curLocation;
	private int state;

	/**
	 * Creates an instance.
	 */
	public Slider() {
		setVertical(false);
		// Orientation and thickness must be set before updateSizeLimits, which derives the limits
		// from them.
		setThickness(20);
		updateSizeLimits();

		setMaxRange(10);
		setCurLocation(1);
		// Fits the horizontal limits for thickness 20: width between 60 and 65535, height at most
		// 20.
		changeWidth(100);
		changeHeight(17);
		setState(0);
	}

	/**
	 * @see com.bridanor.foreui.data.element.BaseElement#copyFrom(com.bridanor.foreui.data.element.BaseElement)
	 */
	public void copyFrom(BaseElement elm) {
		super.copyFrom(elm);
		if (elm instanceof Slider) {
			Slider slider = (Slider) elm;
			setVertical(slider.isVertical());
			setThickness(slider.getThickness());
			setMaxRange(slider.getMaxRange());
			setCurLocation(slider.getCurLocation());
			setState(slider.getState());
		}
	}

	/**
	 * Updates the minimal and maximal size according to the orientation and
	 * the thickness.
	 */
	public void updateSizeLimits() {
		// The cross axis is fixed to the thickness. The long axis is at least three thicknesses
		// and at most 65535.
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

	/**
	 * @see com.bridanor.foreui.data.intf.MultiStateElement#getState()
	 */
	public int getState() {
		return state;
	}

	/**
	 * @see com.bridanor.foreui.data.intf.MultiStateElement#setState(int)
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Returns current location.
	 * 
	 * @return The current location.
	 */
	public int getCurLocation() {
		return curLocation;
	}

	/**
	 * @see #getCurLocation()
	 */
	public void setCurLocation(int curLocation) {
		// Stored as given, without comparison to maxRange.
		this.curLocation = curLocation;
	}

	/**
	 * Returns maximum range.
	 * 
	 * @return The maximum range.
	 */
	public int getMaxRange() {
		return maxRange;
	}

	/**
	 * @see #getMaxRange()
	 */
	public void setMaxRange(int maxRange) {
		this.maxRange = maxRange;
	}

	/**
	 * Returns thickness of the slider.
	 * 
	 * @return The thickness of the slider.
	 */
	public int getThickness() {
		return thickness;
	}

	/**
	 * @see #getThickness()
	 */
	public void setThickness(int thickness) {
		this.thickness = thickness;
	}

	/**
	 * Returns flag indicates whether this slider is vertical. For a vertical
	 * slider, it moves from top to bottom.
	 * 
	 * @return The flag indicates if the slider is vertical.
	 */
	public boolean isVertical() {
		return vertical;
	}

	/**
	 * @see #isVertical()
	 */
	public void setVertical(boolean vertical) {
		this.vertical = vertical;
	}

	/**
	 * @see com.bridanor.foreui.data.intf.MultiStateElement#getAvailableStates()
	 */
	public int[] getAvailableStates() {
		// 16 and 64 are the hover bit 0x10 and the disabled bit 0x40, which the methods below test
		// as independent bits.
		return new int[] { 0, 16, 64, };
	}

	/**
	 * Returns true if the hover state bit is set.
	 */
	public boolean isHovering() {
		return (getState() & 0x10) > 0;
	}

	/**
	 * Returns true if the disabled state bit is set.
	 */
	public boolean isDisabled() {
		return (getState() & 0x40) > 0;
	}

	/**
	 * @see com.bridanor.foreui.data.intf.APIBase#getSupportedActionClasses()
	 */
	public List<Class> getSupportedActionClasses() {
		List<Class> classes = super.getSupportedActionClasses();
		classes.add(ChangeStateAction.class);
		classes.add(SetSliderValueAction.class);
		return classes;
	}

	/**
	 * @see com.bridanor.foreui.data.intf.APIBase#getAvailableEventClasses()
	 */
	public List<Class> getAvailableEventClasses() {
		List<Class> classes = super.getAvailableEventClasses();
		classes.add(ValueChangedEvent.class);
		return classes;
	}

	/**
	 * @see com.bridanor.foreui.data.intf.APIBase#getSupportedProperties()
	 */
	public List<Property> getSupportedProperties() {
		List<Property> properties = super.getSupportedProperties();
		// Exposes curLocation under the name currentValue and maxRange under maxValue.
		properties.add(new Property("currentValue", BUNDLE.getString("property.description.slider.value"), "curLocation"));
		properties.add(new Property("maxValue", BUNDLE.getString("property.description.slider.max.value"), "maxRange"));
		return properties;
	}
}
