/*
 * Declares the shadow-category boolean parameter with id "shadow.paint", whose display name is
 * read from BUNDLE and whose default value is false.
 */
package com.bridanor.foreui.theme.parameters.shadow;

import com.bridanor.foreui.theme.parameters.BaseParameter;

public class PaintShadow extends BaseParameter {

	private static final long serialVersionUID = 1L;
	
	public static final String ID = "shadow.paint";

	public PaintShadow() {
		setId(ID);
		setCategory(PARAMETER_CATEGORY_SHADOW);
		setName(BUNDLE.getString("ui.theme.parameter.shadow.paint"));
		setType(boolean.class);
		setValue(false);
	}

}
