/*
 * Declares the post-it footer icon as an image theme parameter, identified by ID and starting with
 * an ImageFile built from an empty string.
 */
package com.bridanor.foreui.theme.parameters.specific.postit;

import com.bridanor.foreui.theme.parameters.BaseImageParameter;
import com.bridanor.foreui.widget.property_sheet.datatype.ImageFile;

public class FooterIcon extends BaseImageParameter {

    private static final long serialVersionUID = 1L;
    /**
     * The ID is built from the "specific.postit." prefix that PinIcon shares.
     */
    public static final String ID ="specific.postit.footer.icon";

    public FooterIcon() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.postit.footer.icon"));
        setValue(new ImageFile(""));
    }

}
