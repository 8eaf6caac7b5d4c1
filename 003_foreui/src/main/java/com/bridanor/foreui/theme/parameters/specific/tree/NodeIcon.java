/*
 * Defines the tree image parameter for the node icon in the specific category, labelled from the
 * resource bundle and starting with an ImageFile value.
 */
package com.bridanor.foreui.theme.parameters.specific.tree;

import com.bridanor.foreui.theme.parameters.BaseImageParameter;
import com.bridanor.foreui.widget.property_sheet.datatype.ImageFile;

public class NodeIcon extends BaseImageParameter {
    private static final long serialVersionUID = 1L;
    public static final String ID = "specific.node.icon";

    public NodeIcon() {
        // The explicit super() runs base setup before the setters, exactly as the implicit call
        // would.
        super();
        setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.tree.icon.node"));
        setValue(new ImageFile(""));
    }
}
