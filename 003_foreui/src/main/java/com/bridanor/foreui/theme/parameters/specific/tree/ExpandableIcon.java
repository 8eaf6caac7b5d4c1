/*
 * Defines the tree image parameter for the expandable icon in the specific category, labelled from
 * the resource bundle and starting with an ImageFile value.
 */
package com.bridanor.foreui.theme.parameters.specific.tree;

import com.bridanor.foreui.theme.parameters.BaseImageParameter;
import com.bridanor.foreui.widget.property_sheet.datatype.ImageFile;

public class ExpandableIcon extends BaseImageParameter {
    private static final long serialVersionUID = 1L;
    public static final String ID = "specific.expandable.icon";

    public ExpandableIcon() {
        // The superclass constructor runs before the setters, as it would without this explicit
        // call.
        super();
        setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.tree.icon.expandable"));
        setValue(new ImageFile(""));
    }
}
