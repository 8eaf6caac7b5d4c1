/*
 * Defines a boolean spinner theme parameter in the specific category that is true by default and
 * takes its display name from the resource bundle.
 */
package com.bridanor.foreui.theme.parameters.specific.spinner;

import com.bridanor.foreui.theme.parameters.BaseParameter;

public class ButtonInBounds extends BaseParameter {

    private static final long serialVersionUID = 1L;
    public static final String ID = "spinner.button.in.bounds";

    public ButtonInBounds() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.spinner.button.in.bounds"));
        setType(boolean.class);
        setValue(true);
    }

}
