/*
 * Defines a specific-category theme parameter for radio button groups that holds a String value,
 * starts empty, and takes its display name from the resource bundle.
 */
package com.bridanor.foreui.theme.parameters.specific.radiobuttongroup;

import com.bridanor.foreui.theme.parameters.BaseParameter;

public class UseRadioButtonStyle extends BaseParameter {
    private static final long serialVersionUID = 1L;
    /**
     * Public constant, so other code can refer to this parameter without creating an instance; the
     * constructor passes it to setId.
     */
    public static final String ID = "specific.radiobuttongroup.use.radiobutton.style";

    public UseRadioButtonStyle() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.radiobuttongroup.use.style"));
        setType(String.class);
        setValue("");
    }
}
