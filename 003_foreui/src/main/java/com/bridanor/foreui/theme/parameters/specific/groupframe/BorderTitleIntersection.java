/*
 * Declares the group frame theme parameter that places the title relative to the border, as a
 * string restricted to three choices with "middle" as the default.
 */
package com.bridanor.foreui.theme.parameters.specific.groupframe;

import com.bridanor.foreui.theme.parameters.BaseParameter;

/**
 * Position du titre sur la bordure : inner, middle ou outer
 */
public class BorderTitleIntersection extends BaseParameter {

    private static final long serialVersionUID = 1L;
    /**
     * The accepted strings, in order. The constructor's default, "middle", is one of them.
     */
    private static final Object[] PREDEFINED_VALUES = {"inner", "middle", "outer"};
    
    public static final String ID ="border.title.intersection";
    
    public BorderTitleIntersection() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.border.title.intersection"));
        setType(String.class);
        setValue("middle");
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Object[] getPredefinedValues() {
        return PREDEFINED_VALUES;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean mustUsePredefinedValues() {
        // Returning true marks the value as limited to the entries of PREDEFINED_VALUES.
        return true;
    }

}
