/*
 * Horizontal-alignment text setting stored as an int: the constructor sets id
 * "text.horizontal.alignment", the text category, a name from BUNDLE and default 0.
 */
package com.bridanor.foreui.theme.parameters.text;

import com.bridanor.foreui.theme.parameters.BaseParameter;

/**
 * 文本水平对齐方式
 *
 */
public class HorAlign extends BaseParameter {

    private static final long serialVersionUID = 1L;

    public static final String ID = "text.horizontal.alignment";

    public HorAlign() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_TEXT);
        setName(BUNDLE.getString("ui.theme.parameter.text.horalign"));
        setType(int.class);
        setValue(0);
    }
}
