/*
 * Boolean Border parameter for the right edge, on by default, like the other edge flags.
 */
package com.bridanor.foreui.theme.parameters.border;

import com.bridanor.foreui.theme.parameters.BaseParameter;

public class BorderRight extends BaseParameter {

    private static final long serialVersionUID = 1L;

    public static final String ID = "border.right";

    public BorderRight() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_BORDER);
        setName(BUNDLE.getString("ui.theme.parameter.border.right"));
        setType(boolean.class);
        // Autoboxes to Boolean; parseAsBoolean returns true for it.
        setValue(true);
    }
}
