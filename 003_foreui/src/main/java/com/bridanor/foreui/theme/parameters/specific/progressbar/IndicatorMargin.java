/*
 * Declares an int theme parameter for the progress bar indicator margin, with a default of 1.
 */
package com.bridanor.foreui.theme.parameters.specific.progressbar;

import com.bridanor.foreui.theme.parameters.BaseParameter;

public class IndicatorMargin extends BaseParameter {

    private static final long serialVersionUID = 1L;
    public static final String ID = "progressbar.indicator.margin";

    public IndicatorMargin() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.progressbar.indicator.margin"));
        setType(int.class);
        // The literal 1 is autoboxed to match the int.class type.
        setValue(1);
    }

}
