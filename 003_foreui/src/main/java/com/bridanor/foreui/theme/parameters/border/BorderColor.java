/*
 * Border color parameter typed as Color, narrower than BackgroundColor's Paint, defaulting to
 * gray.
 */
package com.bridanor.foreui.theme.parameters.border;

import com.bridanor.foreui.theme.parameters.BaseParameter;

import java.awt.Color;

public class BorderColor extends BaseParameter {

    private static final long serialVersionUID = 1L;

    public static final String ID = "border.color";

    public BorderColor() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_BORDER);
        setName(BUNDLE.getString("ui.theme.parameter.border.color"));
        // Only Color values match this declared type, so gradients or other Paints do not.
        setType(Color.class);
        setValue(Color.GRAY);
    }
}
