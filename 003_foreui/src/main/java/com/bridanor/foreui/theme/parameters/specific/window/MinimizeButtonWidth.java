/*
 * Defines the minimize button width: an int in the specific category, with a default of 20.
 */
package com.bridanor.foreui.theme.parameters.specific.window;

import com.bridanor.foreui.theme.parameters.BaseParameter;

/**最小化按钮的宽度 = 20*/
public class MinimizeButtonWidth extends BaseParameter {
	private static final long serialVersionUID = 1L;
	public static final String ID = "window.minimize.button.width";

	public MinimizeButtonWidth(){
		setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.window.minimize.button.width"));
        setType(int.class);
        // This default of 20 matches the default in MinimizeButtonHeight, so the minimize button
        // starts out square.
        setValue(20);
	}
}
