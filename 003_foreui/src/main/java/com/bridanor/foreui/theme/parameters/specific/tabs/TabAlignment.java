/*
 * Defines the tab alignment theme parameter, a String restricted to three fixed choices that
 * defaults to "left" and is labelled from the resource bundle.
 */
package com.bridanor.foreui.theme.parameters.specific.tabs;

import com.bridanor.foreui.theme.parameters.BaseParameter;

public class TabAlignment extends BaseParameter {

    private static final long serialVersionUID = 1L;
    /**
     * predefined value
     */
    private static final Object[] PREDEFINED_VALUES = new Object[]{"left", "center", "right"};
    public static final String ID = "tab.alignment";

    public TabAlignment() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.tab.alignment"));
        setType(String.class);
        setValue("left");
    }

    public Object[] getPredefinedValues() {
        return PREDEFINED_VALUES;
    }

    /**
     * Always returns true, which marks the list above as required rather than merely suggested.
     */
    public boolean mustUsePredefinedValues() {
        return true;
    }

}
