/*
 * Defines the close button height: an int in the specific category, with a default of 20.
 */
package com.bridanor.foreui.theme.parameters.specific.window;

import com.bridanor.foreui.theme.parameters.BaseParameter;

/**关闭按钮高度*/
public class CloseButtonHeight extends BaseParameter {
	private static final long serialVersionUID = 1L;
	public static final String ID = "window.close.button.height";
	
	public CloseButtonHeight(){
		setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.window.close.button.height"));
        setType(int.class);
        // This default of 20 matches the default in CloseButtonWidth, so the close button starts
        // out square.
        setValue(20);
	}
}
