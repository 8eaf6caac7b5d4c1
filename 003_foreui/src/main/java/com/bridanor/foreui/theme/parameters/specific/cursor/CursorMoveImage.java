/*
 * Specific-category image parameter "specific.cursor.move.image", whose name key is
 * "ui.theme.parameter.cursor.move.image" and whose default is an ImageFile made from an empty
 * string.
 */
package com.bridanor.foreui.theme.parameters.specific.cursor;

import com.bridanor.foreui.theme.parameters.BaseImageParameter;
import com.bridanor.foreui.widget.property_sheet.datatype.ImageFile;

public class CursorMoveImage extends BaseImageParameter {

	private static final long serialVersionUID = 1L;
	
	public static final String ID = "specific.cursor.move.image";
	
	public CursorMoveImage() {
		setId(ID);
		setCategory(PARAMETER_CATEGORY_SPECIFIC);
		setName(BUNDLE.getString("ui.theme.parameter.cursor.move.image"));
		setValue(new ImageFile(""));
	}

}
