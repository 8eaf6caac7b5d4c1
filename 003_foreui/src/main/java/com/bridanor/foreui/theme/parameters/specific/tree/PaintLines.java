/*
 * Defines a boolean tree parameter in the specific category for painting lines. It is true by
 * default and labelled from the resource bundle.
 */
package com.bridanor.foreui.theme.parameters.specific.tree;

import com.bridanor.foreui.theme.parameters.BaseParameter;

public class PaintLines extends BaseParameter {
    private static final long serialVersionUID = 1L;
    public static final String ID = "tree.paint.lines";

    public PaintLines() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.tree.paint.lines"));
        setType(boolean.class);
        setValue(true);
    }
}
