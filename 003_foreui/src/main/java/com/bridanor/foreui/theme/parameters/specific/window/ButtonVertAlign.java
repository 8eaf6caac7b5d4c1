/*
 * Defines the theme parameter for vertical button alignment in a window: an int in the specific
 * category, with a default of 0.
 */
package com.bridanor.foreui.theme.parameters.specific.window;

import com.bridanor.foreui.theme.parameters.BaseParameter;

/**button的垂直方向*/
public class ButtonVertAlign extends BaseParameter {
	private static final long serialVersionUID = 1L;
	public static final String ID="window.button.vertical.alignment";
	
	public ButtonVertAlign(){
		setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.window.button.vertical.alignment"));
        setType(int.class);
        // The integer is stored as is, and the code that reads it decides what alignment each
        // value means.
        setValue(0);
	}

}
