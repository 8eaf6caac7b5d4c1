/*
 * Text colour setting: the constructor sets id "text.color", the text category, a name from
 * BUNDLE, java.awt.Color as its type and Color.BLACK as default.
 */
package com.bridanor.foreui.theme.parameters.text;

import com.bridanor.foreui.theme.parameters.BaseParameter;

import java.awt.Color;

/**
 * 文本颜色
 */
public class TextColor extends BaseParameter {

    private static final long serialVersionUID = 1L;

    public static final String ID = "text.color";

    public TextColor() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_TEXT);
        setName(BUNDLE.getString("ui.theme.parameter.text.color"));
        setType(Color.class);
        setValue(Color.BLACK);
    }
}
