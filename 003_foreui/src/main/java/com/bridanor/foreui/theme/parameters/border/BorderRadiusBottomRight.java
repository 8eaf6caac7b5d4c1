/*
 * Int Border parameter for the bottom-right corner radius, defaulting to 0.
 */
package com.bridanor.foreui.theme.parameters.border;

import com.bridanor.foreui.theme.parameters.BaseParameter;

public class BorderRadiusBottomRight extends BaseParameter {

    private static final long serialVersionUID = 1L;

    public static final String ID = "border.radius.bottomright";

    public BorderRadiusBottomRight() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_BORDER);
        setName(BUNDLE.getString("ui.theme.parameter.border.radius.bottomright"));
        setType(int.class);
        // Autoboxes to Integer; parseAsInteger returns 0 here, and -1 only if the value later
        // becomes unparsable.
        setValue(0);
    }
}
