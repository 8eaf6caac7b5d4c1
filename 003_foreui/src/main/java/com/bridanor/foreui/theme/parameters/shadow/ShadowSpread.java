/*
 * Shadow-category int parameter "shadow.spread" defaulting to 0, with its name taken from BUNDLE
 * and no override of the acceptance check.
 */
package com.bridanor.foreui.theme.parameters.shadow;

import com.bridanor.foreui.theme.parameters.BaseParameter;

public class ShadowSpread extends BaseParameter {

	private static final long serialVersionUID = 1L;
	
	public static final String ID = "shadow.spread";

	public ShadowSpread() {
		setId(ID);
		setCategory(PARAMETER_CATEGORY_SHADOW);
		setName(BUNDLE.getString("ui.theme.parameter.shadow.spread"));
		setType(int.class);
		setValue(0);
	}

}
