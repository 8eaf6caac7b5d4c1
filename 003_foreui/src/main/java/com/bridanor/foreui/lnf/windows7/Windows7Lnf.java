/*
 * Windows 7 look and feel that reports its name and gives multi-state elements in the disabled
 * state a fixed gray text color.
 */
package com.bridanor.foreui.lnf.windows7;

import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.lnf.BaseLnf;

import java.awt.Color;

public class Windows7Lnf extends BaseLnf {
	public Windows7Lnf() {
		super();
	}

	public String getLnfName() {
		return getName();
	}

	public static String getName() {
		return "Windows 7";
	}

	private static final Color DISABLED_TEXT_COLOR = new Color(161, 161, 146);
	private static final Color DISABLED_BORDER_COLOR = new Color(190, 190, 190);

	/**
	 * Returns the same fixed color whatever base color is passed, and getDisabledBorderColor does
	 * the same.
	 */
	public static Color getDisabledTextColor(Color baseColor) {
		return DISABLED_TEXT_COLOR;
	}

	public static Color getDisabledBorderColor(Color baseColor) {
		return DISABLED_BORDER_COLOR;
	}

	public Color getTextColorForElement(TextElement ele) {
		if (ele instanceof MultiStateElement) {
			// 0x40 is the disabled state flag
			if ((((MultiStateElement) ele).getState() & MultiStateElement.STATE_DISABLED) > 0) {
				return DISABLED_TEXT_COLOR;
			}
		}
		// Elements that are not multi-state, or not disabled, get the base look and feel's color.
		return super.getTextColorForElement(ele);
	}

	public static Color getAlternateRowBgColor(Color baseColor, int alpha) {
		// A null base gives opaque white; otherwise the base RGB is used with the given alpha,
		// which must be 0 to 255.
		return baseColor == null ? (Color.WHITE) : (new Color(baseColor.getRed(), baseColor.getGreen(),
				baseColor.getBlue(), alpha));
	}
}
