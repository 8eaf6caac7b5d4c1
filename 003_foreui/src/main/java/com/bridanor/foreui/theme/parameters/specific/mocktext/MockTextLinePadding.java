package com.bridanor.foreui.theme.parameters.specific.mocktext;

import com.bridanor.foreui.theme.parameters.BaseParameter;

/**
 * Espacement entre les lignes dans un MockText
 * ("émulateur" de zone de texte).
 */
public class MockTextLinePadding extends BaseParameter {

    private static final long serialVersionUID = 1L;
    public static final String ID ="mocktext.line.padding";

    public MockTextLinePadding() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.mocktext.line.padding"));
        setType(int.class);
        // Integer 10, boxed to match int.class; the height of each line itself is
        // MockTextLineHeight, set separately.
        setValue(10);
    }

}
