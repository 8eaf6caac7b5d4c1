/*
 * Defines the slider track size theme parameter as an int in the specific category, with a default
 * of 5 and a label from the resource bundle.
 */
package com.bridanor.foreui.theme.parameters.specific.slider;

import com.bridanor.foreui.theme.parameters.BaseParameter;

public class TrackSize extends BaseParameter {

    private static final long serialVersionUID = 1L;
    public static final String ID = "slider.track.size";

    public TrackSize() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.silder.track.size"));
        setType(int.class);
        setValue(5);
    }

}
