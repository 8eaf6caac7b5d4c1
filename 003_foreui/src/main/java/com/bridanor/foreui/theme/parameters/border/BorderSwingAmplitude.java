/*
 * Int Border parameter defaulting to 3; its id shares the "border.swing" prefix with
 * BorderSwingInterval.
 */
package com.bridanor.foreui.theme.parameters.border;

import com.bridanor.foreui.theme.parameters.BaseParameter;

public class BorderSwingAmplitude extends BaseParameter {

    private static final long serialVersionUID = 1L;

    public static final String ID = "border.swing.amplitude";

    public BorderSwingAmplitude() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_BORDER);
        setName(BUNDLE.getString("ui.theme.parameter.border.swing.amplitude"));
        setType(int.class);
        // Stored as Integer, so parseAsInteger returns 3 for this default.
        setValue(3);
    }
}
