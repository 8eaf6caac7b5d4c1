/*
 * Specific-category int parameter "specific.icon.text.gap" defaulting to 5, with its display name
 * read from BUNDLE and the inherited acceptance check unchanged.
 */
package com.bridanor.foreui.theme.parameters.specific;

import com.bridanor.foreui.theme.parameters.BaseParameter;

public class IconTextGap extends BaseParameter {

	private static final long serialVersionUID = 1L;
	
	public static final String ID = "specific.icon.text.gap";

	public IconTextGap() {
		setId(ID);
		setCategory(PARAMETER_CATEGORY_SPECIFIC);
		setName(BUNDLE.getString("ui.theme.parameter.specific.icon.text.gap"));
		setType(int.class);
		setValue(5);
	}
	
}
