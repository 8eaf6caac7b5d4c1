/*
 * Specific-category image parameter "specific.centered.icon" built on BaseImageParameter; it calls
 * no setType itself and starts from an ImageFile constructed with an empty string.
 */
package com.bridanor.foreui.theme.parameters.specific;

import com.bridanor.foreui.theme.parameters.BaseImageParameter;
import com.bridanor.foreui.widget.property_sheet.datatype.ImageFile;

public class CenteredIcon extends BaseImageParameter {

	private static final long serialVersionUID = 1L;
	
	public static final String ID = "specific.centered.icon";

	public CenteredIcon() {
		setId(ID);
		setCategory(PARAMETER_CATEGORY_SPECIFIC);
		setName(BUNDLE.getString("ui.theme.parameter.specific.centered.icon"));
		setValue(new ImageFile(""));
	}
	
}
