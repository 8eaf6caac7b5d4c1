/*
 * Fixed system property named Current_Page_Index with type 0, a comment looked up in BUNDLE, and
 * getCurrentPageIndex as its JavaScript getter.
 */
package com.bridanor.foreui.data.behavior.property.sys;

/**
 * Reports the index of the current page.
 */
public class CurrentPageIndex extends SystemProperty {
    private final static long serialVersionUID = 1L;
    public CurrentPageIndex() {
        setName("Current_Page_Index");
        setType(0);
        setComment(BUNDLE.getString("global.properties.comment.current.page.index"));
    }
    @Override
    public String getMethodName() {
        return "getCurrentPageIndex";
    }
}
