/*
 * Defines the tree image parameter for the opened folder icon in the specific category, with its
 * label from the resource bundle and an ImageFile starting value.
 */
package com.bridanor.foreui.theme.parameters.specific.tree;

import com.bridanor.foreui.theme.parameters.BaseImageParameter;
import com.bridanor.foreui.widget.property_sheet.datatype.ImageFile;

public class FolderOpenedIcon extends BaseImageParameter {
    private static final long serialVersionUID = 1L;
    public static final String ID = "specific.folder.opened.icon";

    public FolderOpenedIcon() {
        // The explicit super() matches the implicit call, so base setup completes before the
        // setters.
        super();
        setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.tree.icon.folder.opened"));
        setValue(new ImageFile(""));
    }
}
