/*
 * Italic text setting: the constructor sets id "text.italic", the text category, a name from
 * BUNDLE, boolean type and default value false.
 */
package com.bridanor.foreui.theme.parameters.text;

import com.bridanor.foreui.theme.parameters.BaseParameter;

/**
 * 字体是否斜体
 */
public class Italic extends BaseParameter {

    private static final long serialVersionUID = 1L;

    public static final String ID = "text.italic";

    public Italic() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_TEXT);
        setName(BUNDLE.getString("ui.theme.parameter.text.italic"));
        setType(boolean.class);
        setValue(false);
    }
}
