/*
 * Defines the image parameter for the spinner's up button in the specific category. It is labelled
 * from the resource bundle and pairs with the down button image parameter.
 */
package com.bridanor.foreui.theme.parameters.specific.spinner;

import com.bridanor.foreui.theme.parameters.BaseImageParameter;
import com.bridanor.foreui.widget.property_sheet.datatype.ImageFile;

public class UpButtonImage extends BaseImageParameter {

    private static final long serialVersionUID = 1L;
    public static final String ID = "spinner.up.button.image";

    /**
     * No setType call is made here; the value type comes from BaseImageParameter.
     */
    public UpButtonImage() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.spinner.up.button.image"));
        setValue(new ImageFile(""));
    }

}
