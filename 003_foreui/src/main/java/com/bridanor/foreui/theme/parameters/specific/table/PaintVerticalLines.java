/*
 * Defines a boolean table parameter in the specific category, true by default, for painting
 * vertical grid lines. It is set independently of the horizontal-lines parameter.
 */
package com.bridanor.foreui.theme.parameters.specific.table;

import com.bridanor.foreui.theme.parameters.BaseParameter;

public class PaintVerticalLines extends BaseParameter {

    private static final long serialVersionUID = 1L;
    public static final String ID = "table.paint.vertical.lines";

    public PaintVerticalLines() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.table.paint.vertical.lines"));
        setType(boolean.class);
        setValue(true);
    }

}
