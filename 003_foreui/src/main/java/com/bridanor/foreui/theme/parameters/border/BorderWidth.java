/*
 * Int Border parameter for border width, defaulting to 1.
 */
package com.bridanor.foreui.theme.parameters.border;

import com.bridanor.foreui.theme.parameters.BaseParameter;

public class BorderWidth extends BaseParameter {

    private static final long serialVersionUID = 1L;

    public static final String ID = "border.width";

    public BorderWidth() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_BORDER);
        setName(BUNDLE.getString("ui.theme.parameter.border.width"));
        setType(int.class);
        // Stored as Integer, so parseAsInteger returns 1 for this default.
        setValue(1);
    }
}
