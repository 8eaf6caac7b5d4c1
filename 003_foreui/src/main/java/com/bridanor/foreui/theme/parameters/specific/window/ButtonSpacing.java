/*
 * Defines the spacing between window buttons: an int in the specific category, with a default of
 * 5.
 */
package com.bridanor.foreui.theme.parameters.specific.window;

import com.bridanor.foreui.theme.parameters.BaseParameter;

/**按钮的间距=5*/
public class ButtonSpacing extends BaseParameter {
	private static final long serialVersionUID = 1L;
	/**
	 * This key is passed to setId, so lookups by ID must use exactly this string.
	 */
	public static final String ID = "window.button.spacing";

	public ButtonSpacing(){
		setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.window.button.spacing"));
        setType(int.class);
        setValue(5);
	}
}
