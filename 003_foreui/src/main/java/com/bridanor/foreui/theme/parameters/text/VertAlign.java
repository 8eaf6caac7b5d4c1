/*
 * Vertical-alignment text setting stored as an int: the constructor sets id
 * "text.vertical.alignment", the text category, a name from BUNDLE and default 0.
 */
package com.bridanor.foreui.theme.parameters.text;

import com.bridanor.foreui.theme.parameters.BaseParameter;

/**
 * 文本竖直对齐方式
 *
 */
public class VertAlign extends BaseParameter {

    private static final long serialVersionUID = 1L;

    public static final String ID = "text.vertical.alignment";

    public VertAlign() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_TEXT);
        setName(BUNDLE.getString("ui.theme.parameter.text.vertalign"));
        setType(int.class);
        setValue(0);
    }
}
