/*
 * Defines the window title bar height: an int in the specific category, with a default of 30.
 */
package com.bridanor.foreui.theme.parameters.specific.window;

import com.bridanor.foreui.theme.parameters.BaseParameter;

/**标题栏的高度30*/
public class TitleBarHeight extends BaseParameter {
	private static final long serialVersionUID = 1L;
	public static final String ID = "window.title.bar.height";
	
	public TitleBarHeight(){
		setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.window.title.bar.height"));
        setType(int.class);
        // This default of 30 matches the default in ClientAreaOffsetTop.
        setValue(30);
	}
}
