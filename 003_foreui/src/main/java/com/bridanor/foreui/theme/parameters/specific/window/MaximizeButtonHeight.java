/*
 * Defines the maximize button height: an int in the specific category, with a default of 20.
 */
package com.bridanor.foreui.theme.parameters.specific.window;

import com.bridanor.foreui.theme.parameters.BaseParameter;

public class MaximizeButtonHeight extends BaseParameter {
	private static final long serialVersionUID = 1L;
	public static final String ID ="window.maximize.button.height";

	public MaximizeButtonHeight(){
		setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.window.maximize.button.height"));
        setType(int.class);
        // This default of 20 matches the default in MaximizeButtonWidth, so the maximize button
        // starts out square.
        setValue(20);
	}
}
