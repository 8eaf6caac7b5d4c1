/*
 * Fixed system property named Current_Cursor_Y with type 0, a comment looked up in BUNDLE, and
 * getCurrentCursorY as its JavaScript getter.
 */
package com.bridanor.foreui.data.behavior.property.sys;

/**
 * Reports the current vertical position of the cursor.
 */
public class CurrentCursorY extends SystemProperty {
    private final static long serialVersionUID = 1L;
    public CurrentCursorY() {
        setName("Current_Cursor_Y");
        setType(0);
        setComment(BUNDLE.getString("global.properties.comment.current.cursor.y"));
    }
    @Override
    public String getMethodName() {
        return "getCurrentCursorY";
    }
}
