/*
 * Defines the tree image parameter for the closed folder icon in the specific category, with its
 * label from the resource bundle and an ImageFile starting value.
 */
package com.bridanor.foreui.theme.parameters.specific.tree;

import com.bridanor.foreui.theme.parameters.BaseImageParameter;
import com.bridanor.foreui.widget.property_sheet.datatype.ImageFile;

public class FolderClosedIcon extends BaseImageParameter {
    private static final long serialVersionUID = 1L;
    public static final String ID = "specific.folder.closed.icon";

    public FolderClosedIcon() {
        // The explicit super() has the same effect as the implicit call: base setup completes
        // before the setters run.
        super();
        setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.tree.icon.folder.closed"));
        setValue(new ImageFile(""));
    }
}
