package com.bridanor.foreui.data.behavior.property.sys;

/**
 * Reports the current day of the month in the system clock.
 */
public class CurrentDay extends SystemProperty {
    private final static long serialVersionUID = 1L;
    /**
     * Type 0 is the integer code in CustomProperty.getValue. The comment is read from BUNDLE.
     */
    public CurrentDay() {
        setName("Current_Day");
        setType(0);
        setComment(BUNDLE.getString("global.properties.comment.current.day"));
    }
    @Override
    public String getMethodName() {
        return "getCurrentDay";
    }
}
