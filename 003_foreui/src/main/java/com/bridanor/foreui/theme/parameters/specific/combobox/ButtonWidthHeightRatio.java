/*
 * Combobox parameter "combobox.button.width.height.ratio" typed as float rather than int, so its
 * default is the float literal 1f; it sits in the specific category.
 */
package com.bridanor.foreui.theme.parameters.specific.combobox;

import com.bridanor.foreui.theme.parameters.BaseParameter;

public class ButtonWidthHeightRatio extends BaseParameter {

	private static final long serialVersionUID = 1L;
	
	public static final String ID = "combobox.button.width.height.ratio";

	public ButtonWidthHeightRatio() {
		setId(ID);
		setCategory(PARAMETER_CATEGORY_SPECIFIC);
		setName(BUNDLE.getString("ui.theme.parameter.combobox.button.width.height.ratio"));
		setType(float.class);
		setValue(1f);
	}
	
}
