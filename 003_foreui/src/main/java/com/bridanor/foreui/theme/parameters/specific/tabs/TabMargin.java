/*
 * Defines the tab margin theme parameter as an int in the specific category, starting at 0 and
 * labelled from the resource bundle.
 */
package com.bridanor.foreui.theme.parameters.specific.tabs;

import com.bridanor.foreui.theme.parameters.BaseParameter;

public class TabMargin extends BaseParameter {

    private static final long serialVersionUID = 1L;
    public static final String ID = "tab.margin";

    public TabMargin() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.tab.margin"));
        setType(int.class);
        setValue(0);
    }

}
