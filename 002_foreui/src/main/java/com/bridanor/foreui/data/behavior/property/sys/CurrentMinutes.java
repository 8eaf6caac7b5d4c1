package com.bridanor.foreui.data.behavior.property.sys;

/**
 * Reports the current minute of the hour in the system clock.
 */
public class CurrentMinutes extends SystemProperty {
    private final static long serialVersionUID = 1L;
    /**
     * Type 0, the code CustomProperty.getValue parses as an int. The comment text comes from
     * BUNDLE.
     */
    public CurrentMinutes() {
        setName("Current_Minutes");
        setType(0);
        setComment(BUNDLE.getString("global.properties.comment.current.minutes"));
    }
    @Override
    public String getMethodName() {
        return "getCurrentMinutes";
    }
}
