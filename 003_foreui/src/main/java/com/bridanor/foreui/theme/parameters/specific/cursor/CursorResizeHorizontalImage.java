/*
 * Specific-category image parameter "specific.cursor.resize.horizontal.image"; its BUNDLE key
 * omits the id's "specific." prefix, and its default value is an ImageFile constructed from an
 * empty string.
 */
package com.bridanor.foreui.theme.parameters.specific.cursor;

import com.bridanor.foreui.theme.parameters.BaseImageParameter;
import com.bridanor.foreui.widget.property_sheet.datatype.ImageFile;

public class CursorResizeHorizontalImage extends BaseImageParameter {

	private static final long serialVersionUID = 1L;
	
	public static final String ID = "specific.cursor.resize.horizontal.image";
	
	public CursorResizeHorizontalImage() {
		setId(ID);
		setCategory(PARAMETER_CATEGORY_SPECIFIC);
		setName(BUNDLE.getString("ui.theme.parameter.cursor.resize.horizontal.image"));
		setValue(new ImageFile(""));
	}

}
