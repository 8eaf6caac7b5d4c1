/*
 * Fixed system property named Current_Cursor_X with type 0, a comment looked up in BUNDLE, and
 * getCurrentCursorX as its JavaScript getter name.
 */
package com.bridanor.foreui.data.behavior.property.sys;

/**
 * Reports the current horizontal position of the cursor.
 */
public class CurrentCursorX extends SystemProperty {
    private final static long serialVersionUID = 1L;
    public CurrentCursorX() {
        setName("Current_Cursor_X");
        setType(0);
        setComment(BUNDLE.getString("global.properties.comment.current.cursor.x"));
    }
    @Override
    public String getMethodName() {
        return "getCurrentCursorX";
    }
}
