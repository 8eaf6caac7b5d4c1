/*
 * Declares the Paint-typed theme parameter for the progress bar indicator colour, with a default
 * of Color.LIGHT_GRAY.
 */
package com.bridanor.foreui.theme.parameters.specific.progressbar;

import com.bridanor.foreui.theme.parameters.BaseParameter;

import java.awt.Color;
import java.awt.Paint;

public class IndicatorColor extends BaseParameter {

    private static final long serialVersionUID = 1L;
    public static final String ID = "progressbar.indicator.color";

    public IndicatorColor() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.progressbar.indicator.color"));
        setType(Paint.class);
        // The IndeterminatedIndicatorColor counterpart starts from this same colour.
        setValue(Color.LIGHT_GRAY);
    }

}
