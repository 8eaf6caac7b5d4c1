/*
 * Shadow-category int parameter "shadow.opacity" whose default 0x80, which is 128, lies inside the
 * range that its override accepts.
 */
package com.bridanor.foreui.theme.parameters.shadow;

import com.bridanor.foreui.theme.parameters.BaseParameter;

public class ShadowOpacity extends BaseParameter {

	private static final long serialVersionUID = 1L;
	
	public static final String ID = "shadow.opacity";

	public ShadowOpacity() {
		setId(ID);
		setCategory(PARAMETER_CATEGORY_SHADOW);
		setName(BUNDLE.getString("ui.theme.parameter.shadow.opacity"));
		setType(int.class);
		setValue(0x80);
	}
	
	/**
	 * Accepts only Integer values from 0 through 255 inclusive, so 255 passes while 256, -1, null
	 * and non-Integer input fail.
	 */
	@Override
	public boolean isValueAcceptable(Object value) {
		if (value instanceof Integer) {
			int i = (Integer) value;
			return i >= 0 && i <= 255;
		}
		return false;
	}

}
