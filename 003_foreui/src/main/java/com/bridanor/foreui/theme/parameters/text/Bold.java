/*
 * Bold text setting: the constructor sets id "text.bold", the text category, a name from BUNDLE,
 * boolean type and default value false.
 */
package com.bridanor.foreui.theme.parameters.text;

import com.bridanor.foreui.theme.parameters.BaseParameter;

/**
 * 字体加粗
 */
public class Bold extends BaseParameter {

    private static final long serialVersionUID = 1L;

    public static final String ID = "text.bold";

    public Bold() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_TEXT);
        setName(BUNDLE.getString("ui.theme.parameter.text.bold"));
        setType(boolean.class);
        setValue(false);
    }
}
