/*
 * Int Border parameter defaulting to 1, whose id, unlike its siblings', has no "border." prefix.
 */
package com.bridanor.foreui.theme.parameters.border;

import com.bridanor.foreui.theme.parameters.BaseParameter;

public class MinimumLineWidth extends BaseParameter {

    private static final long serialVersionUID = 1L;

    public static final String ID = "minimum.line.width";

    public MinimumLineWidth() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_BORDER);
        setName(BUNDLE.getString("ui.theme.parameter.minimum.line.width"));
        setType(int.class);
        // Stored as Integer, so parseAsInteger returns 1 for this default.
        setValue(1);
    }
}
