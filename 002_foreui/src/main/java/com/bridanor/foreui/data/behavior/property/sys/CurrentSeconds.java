/*
 * Fixed system property named Current_Seconds with type 0, a comment looked up in BUNDLE, and
 * getCurrentSeconds as its JavaScript getter name.
 */
package com.bridanor.foreui.data.behavior.property.sys;

/**
 * Reports the current seconds in the system clock.
 */
public class CurrentSeconds extends SystemProperty {
    private final static long serialVersionUID = 1L;
    public CurrentSeconds() {
        setName("Current_Seconds");
        setType(0);
        setComment(BUNDLE.getString("global.properties.comment.current.seconds"));
    }
    @Override
    public String getMethodName() {
        return "getCurrentSeconds";
    }
}
