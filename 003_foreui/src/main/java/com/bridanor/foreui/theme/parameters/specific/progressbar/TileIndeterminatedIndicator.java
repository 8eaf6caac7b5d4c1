/*
 * Declares a boolean theme parameter that controls tiling of the indeterminate progress bar
 * indicator. It defaults to true, mirroring TileIndicator.
 */
package com.bridanor.foreui.theme.parameters.specific.progressbar;

import com.bridanor.foreui.theme.parameters.BaseParameter;

/**
 * @see com.bridanor.foreui.theme.parameters.specific.progressbar.TileIndicator
 */
public class TileIndeterminatedIndicator extends BaseParameter {

    private static final long serialVersionUID = 1L;
    public static final String ID = "progressbar.tile.indeterminated.indicator";

    public TileIndeterminatedIndicator() {
        setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.progressbar.tile.indeterminated.indicator"));
        // Boolean.TYPE is the primitive boolean class, the same object as boolean.class, in line
        // with the int.class types used elsewhere.
        setType(Boolean.TYPE);
        setValue(Boolean.TRUE);
    }

}
