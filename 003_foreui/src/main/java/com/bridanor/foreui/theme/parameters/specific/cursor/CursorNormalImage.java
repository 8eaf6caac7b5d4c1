/*
 * Specific-category image parameter "specific.cursor.normal.image"; like the other cursor images
 * it sets no type and starts from an ImageFile made from an empty string.
 */
package com.bridanor.foreui.theme.parameters.specific.cursor;

import com.bridanor.foreui.theme.parameters.BaseImageParameter;
import com.bridanor.foreui.widget.property_sheet.datatype.ImageFile;

public class CursorNormalImage extends BaseImageParameter {

	private static final long serialVersionUID = 1L;
	
	public static final String ID = "specific.cursor.normal.image";
	
	public CursorNormalImage() {
		setId(ID);
		setCategory(PARAMETER_CATEGORY_SPECIFIC);
		setName(BUNDLE.getString("ui.theme.parameter.cursor.normal.image"));
		setValue(new ImageFile(""));
	}

}
