/*
 * Defines the spinner button area aspect ratio parameter, a float in the specific category that is
 * labelled from the resource bundle.
 */
package com.bridanor.foreui.theme.parameters.specific.spinner;

import com.bridanor.foreui.theme.parameters.BaseParameter;

public class ButtonAreaAspectRatio extends BaseParameter {
    private static final long serialVersionUID = 1L;
    public static final String ID = "spinner.button.area.aspect.ratio";

    public ButtonAreaAspectRatio() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.spinner.button.area.aspect.ratio"));
        setType(float.class);
        // The f suffix keeps the default 1.0 a float literal, which matches the float type
        // declared on the line above.
        setValue(1.0f);
    }
}
