/*
 * Underline text setting: the constructor sets id "text.underline", the text category, a name from
 * BUNDLE, boolean type and default value false.
 */
package com.bridanor.foreui.theme.parameters.text;

import com.bridanor.foreui.theme.parameters.BaseParameter;

/**
 * 文本是否有下划线
 */
public class Underline extends BaseParameter {

    private static final long serialVersionUID = 1L;

    public static final String ID = "text.underline";

    public Underline() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_TEXT);
        setName(BUNDLE.getString("ui.theme.parameter.text.underline"));
        setType(boolean.class);
        setValue(false);
    }
}
