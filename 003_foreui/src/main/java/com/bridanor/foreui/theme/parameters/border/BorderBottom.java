/*
 * Boolean Border parameter for the bottom edge, on by default, built the same way as BorderTop,
 * BorderLeft and BorderRight.
 */
package com.bridanor.foreui.theme.parameters.border;

import com.bridanor.foreui.theme.parameters.BaseParameter;

public class BorderBottom extends BaseParameter {

    private static final long serialVersionUID = 1L;

    public static final String ID = "border.bottom";

    public BorderBottom() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_BORDER);
        setName(BUNDLE.getString("ui.theme.parameter.border.bottom"));
        setType(boolean.class);
        // Autoboxes to Boolean; parseAsBoolean returns true for it.
        setValue(true);
    }
}
