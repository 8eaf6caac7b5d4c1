/*
 * Specific-category image parameter "specific.icon"; unlike the int parameters it calls no
 * setType, and its default is an ImageFile constructed with an empty string.
 */
package com.bridanor.foreui.theme.parameters.specific;

import com.bridanor.foreui.theme.parameters.BaseImageParameter;
import com.bridanor.foreui.widget.property_sheet.datatype.ImageFile;

public class Icon extends BaseImageParameter {

	private static final long serialVersionUID = 1L;
	
	public static final String ID = "specific.icon";

	public Icon() {
		setId(ID);
		setCategory(PARAMETER_CATEGORY_SPECIFIC);
		setName(BUNDLE.getString("ui.theme.parameter.specific.icon"));
		setValue(new ImageFile(""));
	}
	
}
