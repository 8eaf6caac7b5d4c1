/*
 * Int Border parameter defaulting to 10; its id shares the "border.swing" prefix with
 * BorderSwingAmplitude.
 */
package com.bridanor.foreui.theme.parameters.border;

import com.bridanor.foreui.theme.parameters.BaseParameter;

public class BorderSwingInterval extends BaseParameter {

    private static final long serialVersionUID = 1L;

    public static final String ID = "border.swing.interval";

    public BorderSwingInterval() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_BORDER);
        setName(BUNDLE.getString("ui.theme.parameter.border.swing.interval"));
        setType(int.class);
        // Stored as Integer, so parseAsInteger returns 10 for this default.
        setValue(10);
    }
}
