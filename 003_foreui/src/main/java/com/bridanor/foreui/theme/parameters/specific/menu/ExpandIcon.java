/*
 * Declares the menu expand icon as an image theme parameter, identified by ID and starting with an
 * ImageFile built from an empty string.
 */
package com.bridanor.foreui.theme.parameters.specific.menu;

import com.bridanor.foreui.theme.parameters.BaseImageParameter;
import com.bridanor.foreui.widget.property_sheet.datatype.ImageFile;

public class ExpandIcon extends BaseImageParameter {

    private static final long serialVersionUID = 1L;
    public static final String ID ="specific.expand.icon";

    public ExpandIcon() {
        // There is no setType call here, unlike the BaseParameter subclasses in this set.
        setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.menu.icon.expand"));
        setValue(new ImageFile(""));
    }

}
