/*
 * Combobox int parameter "combobox.popup.padding.x" defaulting to 12 in the specific category,
 * with its display name from BUNDLE and no value check of its own.
 */
package com.bridanor.foreui.theme.parameters.specific.combobox;

import com.bridanor.foreui.theme.parameters.BaseParameter;

public class PopupPaddingX extends BaseParameter {

	private static final long serialVersionUID = 1L;
	
	public static final String ID = "combobox.popup.padding.x";

	public PopupPaddingX() {
		setId(ID);
		setCategory(PARAMETER_CATEGORY_SPECIFIC);
		setName(BUNDLE.getString("ui.theme.parameter.combobox.popup.padding.x"));
		setType(int.class);
		setValue(12);
	}
	
}
