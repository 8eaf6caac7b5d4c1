/*
 * Abstract parameter whose constructor fixes the value type to ImageFile; subclasses still supply
 * id, category, name and value.
 */
package com.bridanor.foreui.theme.parameters;

import com.bridanor.foreui.widget.property_sheet.datatype.ImageFile;

public abstract class BaseImageParameter extends BaseParameter {

    private static final long serialVersionUID = 1L;
    
    public BaseImageParameter() {
        setType(ImageFile.class);
    }
}
