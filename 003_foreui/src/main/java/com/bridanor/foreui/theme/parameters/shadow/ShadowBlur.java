/*
 * Shadow-category int parameter "shadow.blur" with a default of 2, which it narrows with its own
 * acceptance check.
 */
package com.bridanor.foreui.theme.parameters.shadow;

import com.bridanor.foreui.theme.parameters.BaseParameter;

public class ShadowBlur extends BaseParameter {

	private static final long serialVersionUID = 1L;
	
	public static final String ID = "shadow.blur";

	public ShadowBlur() {
		setId(ID);
		setCategory(PARAMETER_CATEGORY_SHADOW);
		setName(BUNDLE.getString("ui.theme.parameter.shadow.blur"));
		setType(int.class);
		setValue(2);
	}
	
	/**
	 * Accepts only Integer values of 1 or more, so 0, negatives, null and other number types such
	 * as Long return false.
	 */
	@Override
	public boolean isValueAcceptable(Object value) {
		if (value instanceof Integer) {
			return (Integer) value >= 1;
		}
		return false;
	}

}
