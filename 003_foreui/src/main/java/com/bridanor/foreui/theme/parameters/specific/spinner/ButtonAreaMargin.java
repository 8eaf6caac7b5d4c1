/*
 * Defines the spinner button area margin theme parameter as an int in the specific category,
 * starting at 0 and labelled from the resource bundle.
 */
package com.bridanor.foreui.theme.parameters.specific.spinner;

import com.bridanor.foreui.theme.parameters.BaseParameter;

public class ButtonAreaMargin extends BaseParameter {

    private static final long serialVersionUID = 1L;
    public static final String ID = "spinner.button.area.margin";

    public ButtonAreaMargin() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.spinner.button.area.margin"));
        setType(int.class);
        setValue(0);
    }

}
