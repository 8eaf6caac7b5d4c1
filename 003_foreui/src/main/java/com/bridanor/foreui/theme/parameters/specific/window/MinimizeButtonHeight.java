/*
 * Defines the minimize button height: an int in the specific category, with a default of 20.
 */
package com.bridanor.foreui.theme.parameters.specific.window;

import com.bridanor.foreui.theme.parameters.BaseParameter;

/**最小化按钮的高度 = 20*/
public class MinimizeButtonHeight extends BaseParameter {
	private static final long serialVersionUID = 1L;
	public static final String ID = "window.minimize.button.height";

	public MinimizeButtonHeight(){
		setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.window.minimize.button.height"));
        setType(int.class);
        // This default of 20 matches the default in MinimizeButtonWidth, so the minimize button
        // starts out square.
        setValue(20);
	}
}
