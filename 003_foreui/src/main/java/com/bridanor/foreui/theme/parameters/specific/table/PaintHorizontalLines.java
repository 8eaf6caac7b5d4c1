/*
 * Defines a boolean table parameter in the specific category, true by default, for painting
 * horizontal grid lines. It is set independently of the vertical-lines parameter.
 */
package com.bridanor.foreui.theme.parameters.specific.table;

import com.bridanor.foreui.theme.parameters.BaseParameter;

public class PaintHorizontalLines extends BaseParameter {

    private static final long serialVersionUID = 1L;
    public static final String ID = "table.paint.horizontal.lines";

    public PaintHorizontalLines() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.table.paint.horizontal.lines"));
        setType(boolean.class);
        setValue(true);
    }

}
