/*
 * Specific-category image parameter "specific.cursor.resize.vertical.image", paired with the
 * horizontal resize image; its default value is an ImageFile constructed from an empty string.
 */
package com.bridanor.foreui.theme.parameters.specific.cursor;

import com.bridanor.foreui.theme.parameters.BaseImageParameter;
import com.bridanor.foreui.widget.property_sheet.datatype.ImageFile;

public class CursorResizeVerticalImage extends BaseImageParameter {

	private static final long serialVersionUID = 1L;
	
	public static final String ID = "specific.cursor.resize.vertical.image";
	
	public CursorResizeVerticalImage() {
		setId(ID);
		setCategory(PARAMETER_CATEGORY_SPECIFIC);
		setName(BUNDLE.getString("ui.theme.parameter.cursor.resize.vertical.image"));
		setValue(new ImageFile(""));
	}

}
