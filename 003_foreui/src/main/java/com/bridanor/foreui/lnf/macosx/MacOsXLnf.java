package com.bridanor.foreui.lnf.macosx;

import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.lnf.BaseLnf;

import java.awt.Color;

/**
 * <code>MacOsXLnf</code> defines mac os x lnf resources.
 * <p>
 */
public class MacOsXLnf extends BaseLnf {

    /**
     * Display name, shared with getLnfName.
     */
    public static String getName() {

        return "Mac OS X";
    }

    @Override
    public String getLnfName() {

        return getName();
    }

    /**
     * Disabled text is always plain gray in this look and feel.
     */
    public static Color getDisabledTextColor(Color normalColor) {

        return Color.GRAY;
    }

    public static Color getDisabledBorderColor(Color normalColor) {

        return Color.GRAY;
    }

    /**
     * Intercept TextElements' state to paint GRAY color as text color if disabled.
     */
    @Override
    public Color getTextColorForElement(TextElement t) {
        // Tests bit 0x40 (64), so any state with that bit set counts as disabled and paints gray.
        if (t instanceof MultiStateElement && (((MultiStateElement) t).getState() & MultiStateElement.STATE_DISABLED) > 0) {
            return Color.GRAY;
        }
        else {
            return super.getTextColorForElement(t);
        }
    }

    /**
     * Returns the color for list alternate row which has a preferred bg and fill opacity.
     */
    public static Color getAlternateRowBgColor(Color preferredBgColor, int fillOpacity) {
        // A null preferred color gives the default stripe color. Otherwise RGB is kept and
        // fillOpacity becomes alpha, which Color requires to be within 0 to 255.
        return preferredBgColor == null ? ALT_ROW_BG_COLOR : new Color(preferredBgColor.getRed(), preferredBgColor.getGreen(),
                preferredBgColor.getBlue(), fillOpacity);
    }

    public static final Color ALT_ROW_BG_COLOR = new Color(237, 243, 254);

    @Override
    public Color getAltColor() {
        return ALT_ROW_BG_COLOR;
    }

}
