/*
 * Fixed system property named Current_Hours with type 0, a comment looked up in BUNDLE, and
 * getCurrentHours as its JavaScript getter name.
 */
package com.bridanor.foreui.data.behavior.property.sys;

/**
 * Reports the current hour in the system clock.
 */
public class CurrentHours extends SystemProperty {
    private final static long serialVersionUID = 1L;
    public CurrentHours() {
        setName("Current_Hours");
        setType(0);
        setComment(BUNDLE.getString("global.properties.comment.current.hours"));
    }
    @Override
    public String getMethodName() {
        return "getCurrentHours";
    }
}
