/*
 * Declares the image theme parameter for the progress bar indicator in indeterminate mode. It
 * starts with an ImageFile built from an empty string.
 */
package com.bridanor.foreui.theme.parameters.specific.progressbar;

import com.bridanor.foreui.theme.parameters.BaseImageParameter;
import com.bridanor.foreui.widget.property_sheet.datatype.ImageFile;

/**
 * @see com.bridanor.foreui.theme.parameters.specific.progressbar.IndicatorImage
 */
public class IndeterminatedIndicatorImage extends BaseImageParameter {

    private static final long serialVersionUID = 1L;
    public static final String ID = "progressbar.indeterminated.indicator.image";
    
    public IndeterminatedIndicatorImage() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.progressbar.indeterminated.indicator.image"));
        setValue(new ImageFile(""));
    }

    /**
     * This overrides to return false, so the parameter reports that it is not tied to predefined
     * values. IndicatorImage has no such override and keeps whatever BaseImageParameter returns.
     */
    @Override
    public boolean mustUsePredefinedValues() {
        return false;
    }
    
}
