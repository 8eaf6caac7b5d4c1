/*
 * Font-size text setting: the constructor sets id "text.size", the text category, a name from
 * BUNDLE, float type and default value 11.
 */
package com.bridanor.foreui.theme.parameters.text;

import com.bridanor.foreui.theme.parameters.BaseParameter;

/**
 * 字体大小
 */
public class FontSize extends BaseParameter {

    private static final long serialVersionUID = 1L;

    public static final String ID = "text.size";

    public FontSize() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_TEXT);
        setName(BUNDLE.getString("ui.theme.parameter.text.size"));
        setType(float.class);
        setValue(11f);
    }
}
