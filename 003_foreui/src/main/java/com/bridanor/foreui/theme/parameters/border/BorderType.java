/*
 * String Border parameter restricted to five fixed choices, defaulting to "solid".
 */
package com.bridanor.foreui.theme.parameters.border;

import com.bridanor.foreui.theme.parameters.BaseParameter;

public class BorderType extends BaseParameter {

    private static final long serialVersionUID = 1L;

    /**
     * getPredefinedValues returns this array itself, not a copy, so changing an element changes it
     * for every instance.
     */
    private static final Object[] PREDEFINED_VALUES = new Object[] {"solid", "inset", "outset", "swing", "none" };

    public static final String ID = "border.type";

    public BorderType() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_BORDER);
        setName(BUNDLE.getString("ui.theme.parameter.border.type"));
        setType(String.class);
        // The default must be one of the predefined values, and "solid" is the first.
        setValue("solid");
    }

    /**
     * Overrides the base default of false to mark the value as restricted to PREDEFINED_VALUES.
     */
    @Override
    public boolean mustUsePredefinedValues() {
        return true;
    }

    @Override
    public Object[] getPredefinedValues() {
        return PREDEFINED_VALUES;
    }
}
