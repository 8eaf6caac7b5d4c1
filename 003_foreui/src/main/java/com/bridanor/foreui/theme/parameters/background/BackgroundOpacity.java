/*
 * Int Background parameter whose default value is 255.
 */
package com.bridanor.foreui.theme.parameters.background;

import com.bridanor.foreui.theme.parameters.BaseParameter;

public class BackgroundOpacity extends BaseParameter {

    private static final long serialVersionUID = 1L;

    public static final String ID = "background.opacity";

    public BackgroundOpacity() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_BACKGROUND);
        setName(BUNDLE.getString("ui.theme.parameter.background.opacity"));
        setType(int.class);
        // The literal autoboxes to Integer, which is Serializable, so it fits setValue;
        // parseAsInteger returns 255 for it.
        setValue(255);
    }
}
