/*
 * Font-name text setting whose choices are the font family names installed on the local machine,
 * collected once when the class loads; each new instance holds the String "Arial".
 */
package com.bridanor.foreui.theme.parameters.text;

import com.bridanor.foreui.theme.parameters.BaseParameter;

import java.awt.GraphicsEnvironment;
import java.util.Arrays;

/**
 * 字体名称
 *
 */
public class FontName extends BaseParameter {


    private static final long serialVersionUID = 1L;

    private static final Object[] PREDEFINED_VALUES;

    public static final String ID = "text.font";

    static {
        // Runs once at class load; the names are sorted into natural String order before being
        // copied into the Object array that every instance returns.
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        String fontList[] = ge.getAvailableFontFamilyNames();
        Arrays.sort(fontList);
        PREDEFINED_VALUES = new Object[fontList.length];
        for (int i = 0; i < fontList.length; i++) {
            PREDEFINED_VALUES[i] = fontList[i];
        }
    }

    public FontName() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_TEXT);
        setName(BUNDLE.getString("ui.theme.parameter.text.font"));
        setType(String.class);
        setValue("Arial");
    }

    @Override
    public Object[] getPredefinedValues() {
        return PREDEFINED_VALUES;
    }
}
