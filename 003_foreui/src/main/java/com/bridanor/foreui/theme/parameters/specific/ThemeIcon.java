/*
 * Specific-category image parameter "specific.theme.icon" whose constructor sets the id, category
 * and BUNDLE name, then sets an ImageFile made from an empty string as the default.
 */
package com.bridanor.foreui.theme.parameters.specific;

import com.bridanor.foreui.theme.parameters.BaseImageParameter;
import com.bridanor.foreui.widget.property_sheet.datatype.ImageFile;

public class ThemeIcon extends BaseImageParameter {

	private static final long serialVersionUID = 1L;
	
	public static final String ID = "specific.theme.icon";

	public ThemeIcon() {
		setId(ID);
		setCategory(PARAMETER_CATEGORY_SPECIFIC);
		setName(BUNDLE.getString("ui.theme.parameter.specific.theme.icon"));
		setValue(new ImageFile(""));
	}
	
}
