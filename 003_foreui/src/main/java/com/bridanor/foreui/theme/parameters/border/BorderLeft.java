/*
 * Boolean Border parameter for the left edge, on by default, like the other edge flags.
 */
package com.bridanor.foreui.theme.parameters.border;

import com.bridanor.foreui.theme.parameters.BaseParameter;

public class BorderLeft extends BaseParameter {

    private static final long serialVersionUID = 1L;

    public static final String ID = "border.left";

    public BorderLeft() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_BORDER);
        setName(BUNDLE.getString("ui.theme.parameter.border.left"));
        setType(boolean.class);
        // Autoboxes to Boolean; parseAsBoolean returns true for it.
        setValue(true);
    }
}
