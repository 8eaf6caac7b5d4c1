/*
 * Declares the title alignment theme parameter as a string drawn from a fixed list of three
 * entries, starting at "left", with the list made mandatory.
 */
package com.bridanor.foreui.theme.parameters.specific.groupframe;

import com.bridanor.foreui.theme.parameters.BaseParameter;

public class TitleAlignment extends BaseParameter {

    private static final long serialVersionUID = 1L;

    /**
     * This array is shared by every instance, and "left", the constructor's default, is its first
     * entry.
     */
    private static final Object[] PREDEFINED_VALUES = {"left", "center",
            "right"};
    public static final String ID = "title.alignment";

    public TitleAlignment() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.title.alignment"));
        setType(String.class);
        setValue("left");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object[] getPredefinedValues() {
        return PREDEFINED_VALUES;
    }

    /*
     * (non-Jsdoc)
     * @see com.bridanor.foreui.theme.parameters.BaseParameter#mustUsePredefinedValues()
     */
    @Override
    public boolean mustUsePredefinedValues() {
    	// True ties accepted values to PREDEFINED_VALUES.
    	return true;
    }
    
}
