/*
 * Abstract base for read-only global properties. Each subclass fixes its name, type and comment in
 * its constructor and names its JavaScript getter through getMethodName, and this class lists one
 * instance of every such subclass.
 */
package com.bridanor.foreui.data.behavior.property.sys;

import com.bridanor.foreui.data.behavior.property.GlobalProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * System properties are a special class of variables that report a
 * system status through a JavaScript method.
 */
public abstract class SystemProperty extends GlobalProperty {
	private final static long serialVersionUID = 1L;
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
     * Builds a new list of 17 fresh instances on every call, in this fixed order, so callers may
     * modify the list without affecting later calls.
     */
    public static List<SystemProperty> getAvailableSystemProperties() {
        List<SystemProperty> sp = new ArrayList<SystemProperty>();
        sp.add(new ScreenWidth());
        sp.add(new ScreenHeight());
        sp.add(new CurrentPageIndex());
        sp.add(new CurrentPageTitle());
        sp.add(new CurrentYear());
        sp.add(new CurrentMonth());
        sp.add(new CurrentDay());
        sp.add(new CurrentHours());
        sp.add(new CurrentMinutes());
        sp.add(new CurrentSeconds());
        sp.add(new CurrentKeyCode());
        sp.add(new CtrlKeyState());
        sp.add(new AltKeyState());
        sp.add(new ShiftKeyState());
        sp.add(new FocusedElementId());
        sp.add(new CurrentCursorX());
        sp.add(new CurrentCursorY());
        return sp;
    }
}
