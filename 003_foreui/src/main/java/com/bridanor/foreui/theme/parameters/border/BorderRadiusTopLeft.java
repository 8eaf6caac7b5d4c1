/*
 * Int Border parameter for the top-left corner radius, defaulting to 0.
 */
package com.bridanor.foreui.theme.parameters.border;

import com.bridanor.foreui.theme.parameters.BaseParameter;

public class BorderRadiusTopLeft extends BaseParameter {

    private static final long serialVersionUID = 1L;

    public static final String ID = "border.radius.topleft";

    public BorderRadiusTopLeft() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_BORDER);
        setName(BUNDLE.getString("ui.theme.parameter.border.radius.topleft"));
        setType(int.class);
        // Autoboxes to Integer; parseAsInteger returns 0 here, and -1 only if the value later
        // becomes unparsable.
        setValue(0);
    }
}
