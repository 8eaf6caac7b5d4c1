/*
 * Defines the window button margin parameter: an int in the specific category, with a default of
 * 5.
 */
package com.bridanor.foreui.theme.parameters.specific.window;

import com.bridanor.foreui.theme.parameters.BaseParameter;

/**button的边距=5*/
public class ButtonMargin extends BaseParameter {
	private static final long serialVersionUID = 1L;
	/**
	 * This key is passed to setId, so lookups by ID must use exactly this string.
	 */
	public static final String ID= "window.button.margin";
	
	public ButtonMargin(){
		setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.window.button.margin"));
        setType(int.class);
        setValue(5);
	}
}
