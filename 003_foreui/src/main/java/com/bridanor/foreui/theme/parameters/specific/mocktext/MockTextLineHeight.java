/*
 * Declares an int theme parameter for the line height of a MockText, with a default of 15.
 */
package com.bridanor.foreui.theme.parameters.specific.mocktext;

import com.bridanor.foreui.theme.parameters.BaseParameter;

/**
 * Hauteur de ligne dans un MockText ("émulateur" de zone de texte).
 */
public class MockTextLineHeight extends BaseParameter {

    private static final long serialVersionUID = 1L;
    public static final String ID ="mocktext.line.height";

    public MockTextLineHeight() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.mocktext.line.height"));
        setType(int.class);
        // The literal 15 is autoboxed. MockTextLinePadding in the same package uses the same
        // pattern with a default of 10.
        setValue(15);
    }

}
