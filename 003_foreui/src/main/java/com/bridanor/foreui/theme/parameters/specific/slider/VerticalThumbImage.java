/*
 * Defines the image parameter for the slider's vertical thumb in the specific category, labelled
 * from the resource bundle, and the counterpart of the horizontal thumb image parameter.
 */
package com.bridanor.foreui.theme.parameters.specific.slider;

import com.bridanor.foreui.theme.parameters.BaseImageParameter;
import com.bridanor.foreui.widget.property_sheet.datatype.ImageFile;

public class VerticalThumbImage extends BaseImageParameter {

    private static final long serialVersionUID = 1L;
    public static final String ID = "slider.vert.thumb.image";

    /**
     * Sets no type explicitly and gets the value type from BaseImageParameter.
     */
    public VerticalThumbImage() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.silder.vertical.thumb.image"));
        setValue(new ImageFile(""));
    }

}
