/*
 * Declares the colour theme parameter for the progress bar indicator in indeterminate mode. It is
 * typed as Paint and defaults to Color.LIGHT_GRAY, the same default as IndicatorColor.
 */
package com.bridanor.foreui.theme.parameters.specific.progressbar;

import com.bridanor.foreui.theme.parameters.BaseParameter;

import java.awt.Color;
import java.awt.Paint;

/**
 * @see com.bridanor.foreui.theme.parameters.specific.progressbar.IndicatorColor
 */
public class IndeterminatedIndicatorColor extends BaseParameter {

    private static final long serialVersionUID = 1L;
    public static final String ID = "progressbar.indeterminated.indicator.color";

    public IndeterminatedIndicatorColor() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.progressbar.indeterminated.indicator.color"));
        // The declared type is Paint rather than Color, so it admits any Paint. The Color default
        // fits because Color implements Paint.
        setType(Paint.class);
        setValue(Color.LIGHT_GRAY);
    }

}
