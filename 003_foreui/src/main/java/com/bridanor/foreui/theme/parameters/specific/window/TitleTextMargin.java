/*
 * Defines the margin around window title text: an int in the specific category, with a default of
 * 10.
 */
package com.bridanor.foreui.theme.parameters.specific.window;

import com.bridanor.foreui.theme.parameters.BaseParameter;

/**标题文字的边距=10*/
public class TitleTextMargin extends BaseParameter {
	private static final long serialVersionUID = 1L;
	public static final String ID="window.title.text.margin";
	
	public TitleTextMargin(){
		setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.window.title.text.margin"));
        setType(int.class);
        // This default of 10 is twice the default button margin and spacing of 5.
        setValue(10);
	}
}
