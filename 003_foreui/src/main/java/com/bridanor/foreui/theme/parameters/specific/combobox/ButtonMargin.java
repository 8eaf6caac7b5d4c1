/*
 * Combobox int parameter "combobox.button.margin" defaulting to 0; despite its combobox package,
 * it is filed under the specific category like the other specific parameters.
 */
package com.bridanor.foreui.theme.parameters.specific.combobox;

import com.bridanor.foreui.theme.parameters.BaseParameter;

public class ButtonMargin extends BaseParameter {

	private static final long serialVersionUID = 1L;
	
	public static final String ID = "combobox.button.margin";

	public ButtonMargin() {
		setId(ID);
		setCategory(PARAMETER_CATEGORY_SPECIFIC);
		setName(BUNDLE.getString("ui.theme.parameter.combobox.button.margin"));
		setType(int.class);
		setValue(0);
	}
	
}
