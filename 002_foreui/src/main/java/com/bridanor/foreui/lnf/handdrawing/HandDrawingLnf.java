/*
 * Look-and-feel for the hand-drawn style. It supplies its registered name, a 2-pixel minimum line
 * width, gray for disabled text and borders, and static helpers that renderers call for the
 * default font and for alternate list-row colors. The default font is read from the settings
 * properties on every call, so a changed setting applies on the next paint.
 */
package com.bridanor.foreui.lnf.handdrawing;

import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;

import java.awt.Color;

public class HandDrawingLnf extends BaseLnf {
    @Override
    public String getLnfName() {
        // Returns the same string as the static getName, which renderers pass to BaseLnf to look
        // up this look-and-feel.
        return getName();
    }

    public static String getName() {
        return "Hand Drawing";
    }

    @Override
    public float getMinimalLineWidth() {
        return 2.0f;
    }

    public static Color getDisabledTextColor(Color ncolor) {

        return Color.GRAY;
    }

    public static Color getDisabledBorderColor(Color ncolor) {
        return Color.GRAY;
    }

    @Override
    public Color getTextColorForElement(TextElement element) {
        if (element instanceof MultiStateElement) {
            int state = ((MultiStateElement) element).getState();
            // 0x40 is the disabled state bit
            if ((state & 0x40) > 0) {
                return Color.GRAY;
            }
        }
        return super.getTextColorForElement(element);
    }

    public static String getDefaultFontName() {
        String font_name = SettingsDialog.getProperties().getProperty("plot.default.font");
        // A missing setting, or one that is only whitespace, falls back to a built-in font name.
        if (font_name == null || font_name.trim().length() == 0) {
            return "Comic Sans MS";
        } else
            return font_name;
    }

    /**
     * Keeps the row color's RGB and uses the given opacity as alpha; with no color, opaque white
     * is returned whatever the opacity.
     */
    public static Color getAlternateRowBgColor(Color bg_color, int opacity) {
        if (bg_color == null)
            return Color.WHITE;
        else
            return new Color(bg_color.getRed(), bg_color.getGreen(), bg_color.getBlue(), opacity);
    }
}
