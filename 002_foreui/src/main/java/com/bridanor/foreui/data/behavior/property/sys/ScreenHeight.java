/*
 * Fixed system property named Screen_Height with type 0, a comment looked up in BUNDLE, and
 * getScreenHeight as its JavaScript getter.
 */
package com.bridanor.foreui.data.behavior.property.sys;

/**
 * Reports the screen height.
 */
public class ScreenHeight extends SystemProperty {
    private final static long serialVersionUID = 1L;
    public ScreenHeight() {
        setName("Screen_Height");
        setType(0);
        setComment(BUNDLE.getString("global.properties.comment.screen.height"));
    }
    @Override
    public String getMethodName() {
        return "getScreenHeight";
    }
}
