/*
 * Declares a boolean theme parameter that controls tiling of the progress bar indicator. The
 * javadoc links it to IndicatorImage, and it defaults to true.
 */
package com.bridanor.foreui.theme.parameters.specific.progressbar;

import com.bridanor.foreui.theme.parameters.BaseParameter;

/**
 * @see com.bridanor.foreui.theme.parameters.specific.progressbar.IndicatorImage
 */
public class TileIndicator extends BaseParameter {

    private static final long serialVersionUID = 1L;
    public static final String ID = "progressbar.tile.indicator";

    public TileIndicator() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.progressbar.tile.indicator"));
        // The type is the primitive boolean class, and Boolean.TRUE supplies the boxed default
        // that goes with it.
        setType(Boolean.TYPE);
        setValue(Boolean.TRUE);
    }

}
