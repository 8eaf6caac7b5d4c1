/*
 * Declares an int theme parameter for the margin of the indeterminate progress bar indicator, with
 * a default of 1.
 */
package com.bridanor.foreui.theme.parameters.specific.progressbar;

import com.bridanor.foreui.theme.parameters.BaseParameter;

/**
 * @see com.bridanor.foreui.theme.parameters.specific.progressbar.IndicatorMargin
 */
public class IndeterminatedIndicatorMargin extends BaseParameter {

    private static final long serialVersionUID = 1L;
    public static final String ID = "progressbar.indeterminated.indicator.margin";

    public IndeterminatedIndicatorMargin() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.progressbar.indeterminated.indicator.margin"));
        setType(int.class);
        // The default of 1 is the same as IndicatorMargin's, so the two modes start out identical.
        setValue(1);
    }

}
