/*
 * Fixed system property named Current_Year with type 0, a comment read from BUNDLE, and
 * getCurrentYear as its JavaScript getter name.
 */
package com.bridanor.foreui.data.behavior.property.sys;

/**
 * Reports the current year in the system clock.
 */
public class CurrentYear extends SystemProperty {
    private final static long serialVersionUID = 1L;
    public CurrentYear() {
        setName("Current_Year");
        setType(0);
        setComment(BUNDLE.getString("global.properties.comment.current.year"));
    }
    @Override
    public String getMethodName() {
        return "getCurrentYear";
    }
}
