/*
 * Defines the tree line color theme parameter, typed as java.awt.Color, defaulting to
 * Color.DARK_GRAY, and labelled from the resource bundle.
 */
package com.bridanor.foreui.theme.parameters.specific.tree;

import com.bridanor.foreui.theme.parameters.BaseParameter;

import java.awt.Color;

public class LineColor extends BaseParameter {

    private static final long serialVersionUID = 1L;
    public static final String ID = "tree.line.color";

    public LineColor() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.tree.line.color"));
        setType(Color.class);
        setValue(Color.DARK_GRAY);
    }
}
