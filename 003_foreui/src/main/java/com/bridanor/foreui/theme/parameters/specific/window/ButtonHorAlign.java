/*
 * Defines the theme parameter for horizontal button alignment in a window: an int in the specific
 * category, with a default of 1.
 */
package com.bridanor.foreui.theme.parameters.specific.window;

import com.bridanor.foreui.theme.parameters.BaseParameter;

/**button的水平方式*/
public class ButtonHorAlign extends BaseParameter {
	private static final long serialVersionUID = 1L;
	public static final String ID="window.button.horizontal.alignment";
	
	public ButtonHorAlign(){
		setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.window.button.horizontal.alignment"));
        setType(int.class);
        // The mapping from integer to alignment is left to whatever code reads this parameter.
        setValue(1);
	}
}
