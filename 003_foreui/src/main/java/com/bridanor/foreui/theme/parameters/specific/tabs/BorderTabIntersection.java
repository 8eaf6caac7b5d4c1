/*
 * Defines the tab border intersection theme parameter. It is a String restricted to three fixed
 * choices, defaults to "inner", and is labelled from the resource bundle.
 */
package com.bridanor.foreui.theme.parameters.specific.tabs;

import com.bridanor.foreui.theme.parameters.BaseParameter;

public class BorderTabIntersection extends BaseParameter {

    private static final long serialVersionUID = 1L;
    /**
     * predefined value
     */
    private static final Object[] PREDEFINED_VALUES = new Object[]{"inner", "middle", "outer"};
    public static final String ID = "border.tab.intersection";

    public BorderTabIntersection() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.border.tab.intersection"));
        setType(String.class);
        setValue("inner");
    }

    public Object[] getPredefinedValues() {
        return PREDEFINED_VALUES;
    }

    /**
     * Always returns true, so callers are told that the three values above are the only ones
     * allowed.
     */
    public boolean mustUsePredefinedValues() {
        return true;
    }

}
