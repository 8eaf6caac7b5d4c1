/*
 * Specific-category image parameter "specific.cursor.resize.nesw.image", the counterpart of the
 * nwse resize image, with its default an ImageFile constructed from an empty string.
 */
package com.bridanor.foreui.theme.parameters.specific.cursor;

import com.bridanor.foreui.theme.parameters.BaseImageParameter;
import com.bridanor.foreui.widget.property_sheet.datatype.ImageFile;

public class CursorResizeNESWImage extends BaseImageParameter {

	private static final long serialVersionUID = 1L;
	
	public static final String ID = "specific.cursor.resize.nesw.image";
	
	public CursorResizeNESWImage() {
		setId(ID);
		setCategory(PARAMETER_CATEGORY_SPECIFIC);
		setName(BUNDLE.getString("ui.theme.parameter.cursor.resize.nesw.image"));
		setValue(new ImageFile(""));
	}

}
