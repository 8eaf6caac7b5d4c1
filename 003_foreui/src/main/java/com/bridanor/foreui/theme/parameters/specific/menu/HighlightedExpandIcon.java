/*
 * Declares the highlighted variant of the menu expand icon as an image theme parameter,
 * initialised like ExpandIcon with an ImageFile built from an empty string.
 */
package com.bridanor.foreui.theme.parameters.specific.menu;

import com.bridanor.foreui.theme.parameters.BaseImageParameter;
import com.bridanor.foreui.widget.property_sheet.datatype.ImageFile;

public class HighlightedExpandIcon extends BaseImageParameter {

    private static final long serialVersionUID = 1L;
    /**
     * This is ExpandIcon's ID with a ".highlighted" suffix, so the two stay distinct.
     */
    public static final String ID ="specific.expand.icon.highlighted";

    public HighlightedExpandIcon() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.menu.icon.expand.highlighted"));
        setValue(new ImageFile(""));
    }

}
