/*
 * Defines the window button order as a String parameter in the specific category.
 */
package com.bridanor.foreui.theme.parameters.specific.window;

import com.bridanor.foreui.theme.parameters.BaseParameter;

/**button的排序方式*/
public class ButtonsOrder extends BaseParameter {
	private static final long serialVersionUID = 1L;

	public static final String ID = "window.buttons.order";

	public ButtonsOrder(){
		setId(ID);
		setCategory(PARAMETER_CATEGORY_SPECIFIC);
		setName(BUNDLE.getString("ui.theme.parameter.window.buttons.order"));
		setType(String.class);
		// The default is a comma-separated list naming min, max and close in that order.
		setValue("min,max,close");
	}
	
	
}
