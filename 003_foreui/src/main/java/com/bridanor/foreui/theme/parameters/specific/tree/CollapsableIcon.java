/*
 * Defines the tree image parameter for the collapsable icon in the specific category. Its label
 * comes from the resource bundle and its starting value is an ImageFile.
 */
package com.bridanor.foreui.theme.parameters.specific.tree;

import com.bridanor.foreui.theme.parameters.BaseImageParameter;
import com.bridanor.foreui.widget.property_sheet.datatype.ImageFile;

public class CollapsableIcon extends BaseImageParameter {
    private static final long serialVersionUID = 1L;
    public static final String ID = "specific.collapsable.icon";

    public CollapsableIcon() {
        // The explicit super() changes nothing: the superclass no-arg constructor would run first
        // anyway, before the setters below.
        super();
        setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.tree.icon.collapsable"));
        setValue(new ImageFile(""));
    }
}
