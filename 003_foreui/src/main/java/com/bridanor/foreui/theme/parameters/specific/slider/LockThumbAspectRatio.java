/*
 * Defines a boolean theme parameter in the specific category for locking the slider thumb's aspect
 * ratio. It is false by default and labelled from the resource bundle.
 */
package com.bridanor.foreui.theme.parameters.specific.slider;

import com.bridanor.foreui.theme.parameters.BaseParameter;

public class LockThumbAspectRatio extends BaseParameter {

    private static final long serialVersionUID = 1L;
    public static final String ID = "silder.lock.thumb.aspect.ratio";

    public LockThumbAspectRatio() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.silder.lock.thumb.aspect.ratio"));
        setType(boolean.class);
        setValue(false);
    }

}
