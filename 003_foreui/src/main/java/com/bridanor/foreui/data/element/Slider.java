/*
 * Holds the data for a slider: orientation, track thickness, a maximum value, a current value and
 * a state bitmask for hover and disabled. The setters store values as given, with no check of the
 * current value against the maximum. The size limits follow orientation and thickness. copyFrom,
 * the action and event lists and the property list expose these fields to the element model.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.action.ChangeStateAction;
import com.bridanor.foreui.data.behavior.action.SetSliderValueAction;
import com.bridanor.foreui.data.behavior.event.ValueChangedEvent;
import com.bridanor.foreui.data.intf.MultiStateElement;

import java.util.List;

import javax.xml.bind.annotation.XmlType;

/**
 * 滑块
 */
@XmlType(propOrder={"vertical", "thickness", "maxRange", "curLocation", "state"})
public class Slider extends BaseElement implements MultiStateElement {

	private static final long serialVersionUID = 1L;
	
	private boolean vertical;
	
	private int thickness;
	
	private int maxRange;
	
	private int curLocation;
	
	private int state;
	
	public Slider() {
		super();
		
		// Orientation and thickness are set before updateSizeLimits because the limits are derived
		// from them. The initial 100 by 17 size is applied afterwards.
		setVertical(false);
		setThickness(20);
		updateSizeLimits();
		
		setMaxRange(10);
		setCurLocation(1);
		
		changeWidth(100);
		changeHeight(17);
		
		setState(STATE_NORMAL);
	}

	@Override
	public void copyFrom(final BaseElement source) {
		super.copyFrom(source);

		if(source instanceof Slider) {
			Slider slider = (Slider) source;
			
			setVertical(slider.isVertical());
			setThickness(slider.getThickness());
			setMaxRange(slider.getMaxRange());
			setCurLocation(slider.getCurLocation());
			setState(slider.getState());
		}
	}
	
	/**
	 * 更新尺寸的硬规定限制（最大值和最小值）
	 */
	public void updateSizeLimits() {
		// The cross axis is fixed to the thickness, and the long axis is at least three
		// thicknesses. Example: horizontal with thickness 20 gives width 60 to 65535 and a height
		// of exactly 20. setVertical and setThickness do not call this method, so callers must run
		// it after changing either value.
		if(isVertical()) {
			setMaximalWidth(getThickness());
			setMaximalHeight(65535.0);
			
			setMinimalWidth(getThickness());
			setMinimalHeight(getThickness() * 3);
		} else {
			setMaximalWidth(65535.0);
			setMaximalHeight(getThickness());
			
			setMinimalWidth(getThickness() * 3);
			setMinimalHeight(getThickness());
		}
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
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

	@Override
	public int[] getAvailableStates() {
		// 正常、悬停(0x10)、禁用(0x40)
		return new int[] { STATE_NORMAL, STATE_HOVERING, STATE_DISABLED };
	}

	public boolean isHovering() {
		// Only the hover bit is tested, so a state can be hovering and disabled at the same time.
		return ((getState() & STATE_HOVERING) > 0);
	}

	public boolean isDisabled() {
		return ((getState() & STATE_DISABLED) > 0);
	}
	
	/* (non-Javadoc)
	 * @see com.bridanor.foreui.data.element.BaseElement#getSupportedActionClasses()
	 */
	@Override
	public List<Class<?>> getSupportedActionClasses() {
		List<Class<?>> cls = super.getSupportedActionClasses();
		cls.add(ChangeStateAction.class);
		cls.add(SetSliderValueAction.class);
		
		return cls;
	}

	/* (non-Javadoc)
	 * @see com.bridanor.foreui.data.element.BaseElement#getAvailableEventClasses()
	 */
	@Override
	public List<Class<?>> getAvailableEventClasses() {
		List<Class<?>> cls = super.getAvailableEventClasses();
		cls.add(ValueChangedEvent.class);
		
		return cls;
	}

	/* (non-Javadoc)
	 * @see com.bridanor.foreui.data.element.BaseElement#getSupportedProperties()
	 */
	@Override
	public List<Property> getSupportedProperties() {
		List<Property> props = super.getSupportedProperties();
		// The exposed names currentValue and maxValue map to the curLocation and maxRange fields.
		props.add(new Property("currentValue", BUNDLE.getString("property.description.slider.value"), "curLocation"));
		props.add(new Property("maxValue", BUNDLE.getString("property.description.slider.max.value"), "maxRange"));
		
		return props;
	}

}
