/*
 * Defines the image parameter for the spinner's down button in the specific category. It is
 * labelled from the resource bundle and pairs with the up button image parameter.
 */
package com.bridanor.foreui.theme.parameters.specific.spinner;

import com.bridanor.foreui.theme.parameters.BaseImageParameter;
import com.bridanor.foreui.widget.property_sheet.datatype.ImageFile;

public class DownButtonImage extends BaseImageParameter {

    private static final long serialVersionUID = 1L;
    public static final String ID = "spinner.down.button.image";

    /**
     * Relies on BaseImageParameter for the value type, because no setType call is made here.
     */
    public DownButtonImage() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.spinner.down.button.image"));
        setValue(new ImageFile(""));
    }
}
