package com.bridanor.foreui.data.behavior.property.sys;

/**
 * Reports the current month of the year in the system clock.
 */
public class CurrentMonth extends SystemProperty {
    private final static long serialVersionUID = 1L;
    /**
     * Type 0 is the integer code that CustomProperty.getValue parses. The comment is read from
     * BUNDLE.
     */
    public CurrentMonth() {
        setName("Current_Month");
        setType(0);
        setComment(BUNDLE.getString("global.properties.comment.current.month"));
    }
    @Override
    public String getMethodName() {
        return "getCurrentMonth";
    }
}
