/*
 * Declares the progress bar indicator image as an image theme parameter, starting with an
 * ImageFile built from an empty string.
 */
package com.bridanor.foreui.theme.parameters.specific.progressbar;

import com.bridanor.foreui.theme.parameters.BaseImageParameter;
import com.bridanor.foreui.widget.property_sheet.datatype.ImageFile;

public class IndicatorImage extends BaseImageParameter {

    private static final long serialVersionUID = 1L;
    public static final String ID = "progressbar.indicator.image";
    
    /**
     * Unlike IndeterminatedIndicatorImage, this class does not override mustUsePredefinedValues.
     */
    public IndicatorImage() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.progressbar.indicator.image"));
        setValue(new ImageFile(""));
    }

}
