/*
 * Declares an int theme parameter for the horizontal margin between menu bar titles, with a
 * default of 0.
 */
package com.bridanor.foreui.theme.parameters.specific.menubar;

import com.bridanor.foreui.theme.parameters.BaseParameter;

/**
 * Marge horizontale entre les titres de la barre de menu
 */
public class HorizontalMargin extends BaseParameter {

    private static final long serialVersionUID = 1L;
    public static final String ID ="menubar.horizontal.margin";

    public HorizontalMargin() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.menubar.horizontal.margin"));
        setType(int.class);
        // The literal 0 is autoboxed to an Integer, which matches the int.class type declared just
        // above.
        setValue(0);
    }

}
