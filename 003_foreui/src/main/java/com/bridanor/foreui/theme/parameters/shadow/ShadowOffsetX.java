/*
 * Shadow-category int parameter "shadow.offsetx" defaulting to 2; it keeps the inherited
 * acceptance check, so unlike blur it sets no lower bound here.
 */
package com.bridanor.foreui.theme.parameters.shadow;

import com.bridanor.foreui.theme.parameters.BaseParameter;

public class ShadowOffsetX extends BaseParameter {

	private static final long serialVersionUID = 1L;
	
	public static final String ID = "shadow.offsetx";

	public ShadowOffsetX() {
		setId(ID);
		setCategory(PARAMETER_CATEGORY_SHADOW);
		setName(BUNDLE.getString("ui.theme.parameter.shadow.offsetx"));
		setType(int.class);
		setValue(2);
	}

}
