/*
 * Fixed system property named Current_Page_Title, typed 1 rather than 0, with a BUNDLE comment and
 * getCurrentPageTitle as its JavaScript getter.
 */
package com.bridanor.foreui.data.behavior.property.sys;

/**
 * Reports the title of the current page.
 */
public class CurrentPageTitle extends SystemProperty {
    private final static long serialVersionUID = 1L;
    public CurrentPageTitle() {
        setName("Current_Page_Title");
        setType(1);
        setComment(BUNDLE.getString("global.properties.comment.current.page.title"));
    }
    @Override
    public String getMethodName() {
        return "getCurrentPageTitle";
    }
}
