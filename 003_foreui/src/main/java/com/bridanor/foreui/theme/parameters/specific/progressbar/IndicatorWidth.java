/*
 * Declares an int theme parameter for the progress bar indicator width, with a default of 10.
 */
package com.bridanor.foreui.theme.parameters.specific.progressbar;

import com.bridanor.foreui.theme.parameters.BaseParameter;

public class IndicatorWidth extends BaseParameter {

    private static final long serialVersionUID = 1L;
    public static final String ID = "progressbar.indicator.width";

    public IndicatorWidth() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.progressbar.indicator.width"));
        setType(int.class);
        // The literal 10 is autoboxed to match the int.class type.
        setValue(10);
    }

}
