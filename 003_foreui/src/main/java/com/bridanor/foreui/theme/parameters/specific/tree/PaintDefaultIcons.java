/*
 * Defines a boolean tree parameter in the specific category for painting default icons. It is true
 * by default and labelled from the resource bundle.
 */
package com.bridanor.foreui.theme.parameters.specific.tree;

import com.bridanor.foreui.theme.parameters.BaseParameter;

public class PaintDefaultIcons extends BaseParameter {

    private static final long serialVersionUID = 1L;
    public static final String ID = "tree.paint.default.icons";

    public PaintDefaultIcons() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.tree.paint.default.icons"));
        setType(boolean.class);
        setValue(true);
    }
}
