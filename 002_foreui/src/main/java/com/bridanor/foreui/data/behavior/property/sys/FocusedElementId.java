/*
 * Fixed system property named Focused_Element_Id with type 0, a comment looked up in BUNDLE, and
 * getFocusedElementId as its JavaScript getter name.
 */
package com.bridanor.foreui.data.behavior.property.sys;

/**
 * Reports the id of the element that has focus.
 */
public class FocusedElementId extends SystemProperty {
    private final static long serialVersionUID = 1L;
    public FocusedElementId() {
        setName("Focused_Element_Id");
        setType(0);
        setComment(BUNDLE.getString("global.properties.comment.focused.element.id"));
    }
    @Override
    public String getMethodName() {
        return "getFocusedElementId";
    }
}
