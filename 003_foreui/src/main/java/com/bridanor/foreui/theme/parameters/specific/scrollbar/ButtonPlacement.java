/*
 * Defines the scrollbar button placement theme parameter, a String that is limited to a fixed list
 * of choices and defaults to "both".
 */
package com.bridanor.foreui.theme.parameters.specific.scrollbar;

import com.bridanor.foreui.theme.parameters.BaseParameter;

public class ButtonPlacement extends BaseParameter{

    private static final long serialVersionUID = 1L;
    /**
     *    predefined value
     */
    private static final Object[] PREDEFINED_VALUES = new Object[]{"both", "left", "right"};

    public static final String ID = "scrollbar.button.placement";

    public ButtonPlacement() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.scrollbar.button.placement"));
        setType(String.class);
        setValue("both");
    }

     public Object[] getPredefinedValues() {
        return PREDEFINED_VALUES;
    }

    /**
     * Always returns true, so the list above is reported as the only allowed values rather than as
     * suggestions.
     */
    public boolean mustUsePredefinedValues() {
        return true;
    }

}
