/*
 * Defines the hand-drawing look and feel: its name, a minimum line width of 2, gray for disabled
 * text and borders, and a default font read from settings. Its static helpers let the renderers in
 * this package get these colors without holding an instance.
 */
package com.bridanor.foreui.lnf.handdrawing;

import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.widget.forms.settings.Settings;

import java.awt.Color;

public class HandDrawingLnf extends BaseLnf {

	@Override
	public String getLnfName() {
		return getName();
	}

	public static String getName() {
		return "Hand Drawing";
	}

	@Override
	public float getMinimalLineWidth() {
		return 2f;
	}

	/**
	 * Returns gray whatever color is passed in; the same holds for the border variant below.
	 */
	public static Color getDisabledTextColor(Color normalTextColor) {
		return Color.GRAY;
	}

	public static Color getDisabledBorderColor(Color normalBorderColor) {
		return Color.GRAY;
	}

	@Override
	public Color getTextColorForElement(TextElement element) {
        // Tests the disabled bit with a mask, so states that combine it with other flags also get
        // gray text.
        if ((element instanceof MultiStateElement) && 
        		(((MultiStateElement) element).getState() & MultiStateElement.STATE_DISABLED) > 0) {
            return Color.GRAY;
        }
        return super.getTextColorForElement(element);
    }

	@Override
    protected String getDefaultFontName() {
        String fontNameFromSetting = Settings.getProperties().getProperty("plot.default.font");
        // An unset, empty or whitespace-only setting falls back to the fixed font name below.
        if (fontNameFromSetting != null && fontNameFromSetting.trim().length() != 0) {
            return fontNameFromSetting;
        }
        return "Comic Sans MS";
    }

	/**
	 * A null color gives opaque white. Otherwise the RGB is kept and the given opacity becomes the
	 * alpha, so 128 gives a half-transparent version of the same color.
	 */
	public static Color getAlternateRowBgColor(Color alternateRowBgColor, int fillOpacity) {
        if (alternateRowBgColor == null) {
            return Color.WHITE;
        }
        return new Color(alternateRowBgColor.getRed(), alternateRowBgColor.getGreen(),
                alternateRowBgColor.getBlue(), fillOpacity);
    }
}
