/*
 * Defines the maximize button width: an int in the specific category, with a default of 20.
 */
package com.bridanor.foreui.theme.parameters.specific.window;

import com.bridanor.foreui.theme.parameters.BaseParameter;

/**最大化按钮的宽度 = 20*/
public class MaximizeButtonWidth extends BaseParameter {
	private static final long serialVersionUID = 1L;
	public static final String ID = "window.maximize.button.width";

	public MaximizeButtonWidth(){
		setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.window.maximize.button.width"));
        setType(int.class);
        // This default of 20 matches the default in MaximizeButtonHeight, so the maximize button
        // starts out square.
        setValue(20);
	}
}
