/*
 * Defines the image parameter for the slider's horizontal thumb in the specific category. Its
 * label comes from the resource bundle, and its starting value is an ImageFile.
 */
package com.bridanor.foreui.theme.parameters.specific.slider;

import com.bridanor.foreui.theme.parameters.BaseImageParameter;
import com.bridanor.foreui.widget.property_sheet.datatype.ImageFile;

public class HorizontalThumbImage extends BaseImageParameter {

    private static final long serialVersionUID = 1L;
    public static final String ID = "slider.hor.thumb.image";

    /**
     * Unlike the numeric parameters, this constructor makes no setType call and relies on
     * BaseImageParameter for the value type.
     */
    public HorizontalThumbImage() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.silder.horizontal.thumb.image"));
        setValue(new ImageFile(""));
    }

}
