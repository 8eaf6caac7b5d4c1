/*
 * Fixed system property named Screen_Width with type 0, a comment read from BUNDLE, and
 * getScreenWidth as its JavaScript getter.
 */
package com.bridanor.foreui.data.behavior.property.sys;

/**
 * Reports the screen width.
 */
public class ScreenWidth extends SystemProperty {
    private final static long serialVersionUID = 1L;
    public ScreenWidth() {
        setName("Screen_Width");
        setType(0);
        setComment(BUNDLE.getString("global.properties.comment.screen.width"));
    }
    @Override
    public String getMethodName() {
        return "getScreenWidth";
    }
}
