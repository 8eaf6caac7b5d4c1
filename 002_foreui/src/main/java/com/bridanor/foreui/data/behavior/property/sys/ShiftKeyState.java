/*
 * Fixed system property named Shift_Key_State with type 0, a comment looked up in BUNDLE, and
 * getShiftKeyState as its JavaScript getter name.
 */
package com.bridanor.foreui.data.behavior.property.sys;

/**
 * Reports the current state of the Shift key.
 */
public class ShiftKeyState extends SystemProperty {
    private final static long serialVersionUID = 1L;
    public ShiftKeyState() {
        setName("Shift_Key_State");
        setType(0);
        setComment(BUNDLE.getString("global.properties.comment.shift.key.state"));
    }
    @Override
    public String getMethodName() {
        return "getShiftKeyState";
    }
}
