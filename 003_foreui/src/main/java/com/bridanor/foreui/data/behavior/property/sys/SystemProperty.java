/*
 * Serves as the base for built-in global properties and lists them. Each shown subclass fixes its
 * name, type and comment in its constructor and returns a fixed getMethodName. The getters here
 * only delegate to GlobalProperty.
 */
package com.bridanor.foreui.data.behavior.property.sys;

import com.bridanor.foreui.data.behavior.property.GlobalProperty;

import java.util.ArrayList;
import java.util.List;

public abstract class SystemProperty extends GlobalProperty {

	private static final long serialVersionUID = 1L;

	@Override
	public String getName() {
		return super.getName();
	}

	@Override
	public int getType() {
		return super.getType();
	}

	@Override
	public String getValue() {
		return super.getValue();
	}

	@Override
	public String getComment() {
		return super.getComment();
	}

	/**
	 * Builds a new list of 22 new instances on each call, so changing it affects no later call;
	 * the list keeps the order added here.
	 */
	public static List<SystemProperty> getAvailableSystemProperties() {
		List<SystemProperty> props = new ArrayList<SystemProperty>();
		props.add(new ScreenWidth());
		props.add(new ScreenHeight());
		props.add(new CurrentPageIndex());
		props.add(new CurrentPageTitle());
		props.add(new AvailablePageIndices());
		props.add(new AvailablePageTitles());
		props.add(new CurrentYear());
		props.add(new CurrentMonth());
		props.add(new CurrentDay());
		props.add(new CurrentDayOfTheWeek());
		props.add(new CurrentHours());
		props.add(new CurrentMinutes());
		props.add(new CurrentSeconds());
		props.add(new CurrentTimestamp());
		props.add(new CurrentKeyCode());
		props.add(new CtrlKeyState());
		props.add(new AltKeyState());
		props.add(new ShiftKeyState());
		props.add(new FocusedElementId());
		props.add(new CurrentCursorX());
		props.add(new CurrentCursorY());
		props.add(new CurrentEvent());
		return props;
	}

}
