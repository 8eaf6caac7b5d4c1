/*
 * Shadow-category int parameter "shadow.offsety" defaulting to 2; it mirrors the x offset and adds
 * no acceptance check of its own.
 */
package com.bridanor.foreui.theme.parameters.shadow;

import com.bridanor.foreui.theme.parameters.BaseParameter;

public class ShadowOffsetY extends BaseParameter {

	private static final long serialVersionUID = 1L;
	
	public static final String ID = "shadow.offsety";

	public ShadowOffsetY() {
		setId(ID);
		setCategory(PARAMETER_CATEGORY_SHADOW);
		setName(BUNDLE.getString("ui.theme.parameter.shadow.offsety"));
		setType(int.class);
		setValue(2);
	}

}
