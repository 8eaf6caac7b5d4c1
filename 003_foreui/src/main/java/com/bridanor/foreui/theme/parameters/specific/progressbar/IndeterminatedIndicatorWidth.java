/*
 * Declares an int theme parameter for the width of the indeterminate progress bar indicator, with
 * a default of 10.
 */
package com.bridanor.foreui.theme.parameters.specific.progressbar;

import com.bridanor.foreui.theme.parameters.BaseParameter;

/**
 * @see com.bridanor.foreui.theme.parameters.specific.progressbar.IndicatorWidth
 */
public class IndeterminatedIndicatorWidth extends BaseParameter {

    private static final long serialVersionUID = 1L;
    public static final String ID = "progressbar.indeterminated.indicator.width";

    public IndeterminatedIndicatorWidth() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.progressbar.indeterminated.indicator.width"));
        setType(int.class);
        // The default of 10 is the same as IndicatorWidth's, so both indicator modes begin with
        // equal widths.
        setValue(10);
    }

}
