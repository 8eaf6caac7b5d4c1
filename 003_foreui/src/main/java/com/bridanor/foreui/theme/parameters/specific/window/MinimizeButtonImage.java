/*
 * Defines the minimize button image as an image parameter in the specific category, built on
 * BaseImageParameter rather than BaseParameter.
 */
package com.bridanor.foreui.theme.parameters.specific.window;

import com.bridanor.foreui.theme.parameters.BaseImageParameter;
import com.bridanor.foreui.widget.property_sheet.datatype.ImageFile;

/**最小化按钮的图片*/
public class MinimizeButtonImage extends BaseImageParameter {
	private static final long serialVersionUID = 1L;
	/**
	 * Unlike the size keys, this ID starts with "specific.window" and not "window".
	 */
	public static final String ID = "specific.window.minimize.button.image";

	public MinimizeButtonImage(){
		setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.window.minimize.button.image"));
        // No setType call is made here, unlike the int parameters, and the default ImageFile is
        // built from an empty path.
        setValue(new ImageFile(""));
	}
}
