/*
 * Fixed system property named Alt_Key_State with type 0, a comment read from BUNDLE, and
 * getAltKeyState as its JavaScript getter.
 */
package com.bridanor.foreui.data.behavior.property.sys;

/**
 * Reports the current state of the Alt key.
 */
public class AltKeyState extends SystemProperty {
    private final static long serialVersionUID = 1L;
    public AltKeyState() {
        setName("Alt_Key_State");
        setType(0);
        setComment(BUNDLE.getString("global.properties.comment.alt.key.state"));
    }
    @Override
    public String getMethodName() {
        return "getAltKeyState";
    }
}
