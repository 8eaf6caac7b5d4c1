/*
 * Background parameter typed as the Paint interface, so any Paint can be assigned, defaulting to
 * light gray.
 */
package com.bridanor.foreui.theme.parameters.background;

import com.bridanor.foreui.theme.parameters.BaseParameter;

import java.awt.Color;
import java.awt.Paint;

public class BackgroundColor extends BaseParameter {

    private static final long serialVersionUID = 1L;

    public static final String ID = "background.color";

    public BackgroundColor() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_BACKGROUND);
        setName(BUNDLE.getString("ui.theme.parameter.background.color"));
        // The default Color fits this type because Color implements Paint.
        setType(Paint.class);
        setValue(Color.LIGHT_GRAY);
    }
}
