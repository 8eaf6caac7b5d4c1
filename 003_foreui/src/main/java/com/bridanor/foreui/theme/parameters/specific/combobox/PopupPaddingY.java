/*
 * Combobox int parameter "combobox.popup.padding.y" defaulting to 4 in the specific category,
 * paired with the x padding and adding no value check of its own.
 */
package com.bridanor.foreui.theme.parameters.specific.combobox;

import com.bridanor.foreui.theme.parameters.BaseParameter;

public class PopupPaddingY extends BaseParameter {

	private static final long serialVersionUID = 1L;
	
	public static final String ID = "combobox.popup.padding.y";

	public PopupPaddingY() {
		setId(ID);
		setCategory(PARAMETER_CATEGORY_SPECIFIC);
		setName(BUNDLE.getString("ui.theme.parameter.combobox.popup.padding.y"));
		setType(int.class);
		setValue(4);
	}
	
}
