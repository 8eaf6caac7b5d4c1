/*
 * Declares the post-it pin icon as an image theme parameter, identified by ID and initialised with
 * an ImageFile built from an empty string.
 */
package com.bridanor.foreui.theme.parameters.specific.postit;

import com.bridanor.foreui.theme.parameters.BaseImageParameter;
import com.bridanor.foreui.widget.property_sheet.datatype.ImageFile;

public class PinIcon extends BaseImageParameter {

    private static final long serialVersionUID = 1L;
    public static final String ID ="specific.postit.pin.icon";

    public PinIcon() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.postit.pin.icon"));
        setValue(new ImageFile(""));
    }

}
