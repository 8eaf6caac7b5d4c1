/*
 * Shadow-category parameter "shadow.color" of type java.awt.Color, defaulting to Color.BLACK, with
 * its display name read from BUNDLE under a shadow key.
 */
package com.bridanor.foreui.theme.parameters.shadow;

import com.bridanor.foreui.theme.parameters.BaseParameter;

import java.awt.Color;

public class ShadowColor extends BaseParameter {

	private static final long serialVersionUID = 1L;
	
	public static final String ID = "shadow.color";

	public ShadowColor() {
		setId(ID);
		setCategory(PARAMETER_CATEGORY_SHADOW);
		setName(BUNDLE.getString("ui.theme.parameter.shadow.color"));
		setType(Color.class);
		setValue(Color.BLACK);
	}

}
